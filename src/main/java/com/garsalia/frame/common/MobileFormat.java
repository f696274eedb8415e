/*
 * Classifies a phone number string as mobile or landline by regular expression, keeping the
 * number, its type and a validity flag. setMobile only ever sets the state to valid; a string that
 * matches neither pattern leaves the earlier values, which start as "", -1 and false.
 */
package com.garsalia.frame.common;

public class MobileFormat {
	/**
	 * Eleven digits, the first being 1.
	 */
	private static String regMobile = "^1[0-9]{10}$";
	/**
	 * A 0 followed by at least four digits or # signs.
	 */
	private static String regTelephone = "^0[0-9#]{4,}$";

	public static final int TYPE_MOBILE = 1;
	public static final int TYPE_TELEPHONE = 3;
	
	private String mobile = "";
	private int facilitatorType = -1;
	private boolean isLawful = false;
	public MobileFormat(String mobile){
		setMobile(mobile);
	}
	public void setMobile(String mobile){
		if (mobile != null){
			if (mobile.matches(regMobile)){
				this.mobile = mobile;
				setFacilitatorType(TYPE_MOBILE);
				setLawful(true);
			}
			if (mobile.matches(regTelephone)){
				this.mobile = mobile;
				setFacilitatorType(TYPE_TELEPHONE);
				setLawful(true);
			}
		}
	}
	
	public static boolean isZuoji(String number){
		String reg ;
		// With '#', an optional area code, a 7 to 8 digit number and an optional # extension are
		// allowed. Without it, the area code must be 010, 020 to 023, or 0 plus three digits. A
		// null number throws.
		if ( number.indexOf("#") != -1){
			reg = "^(0[0-9]{2,3})?([1-9][0-9]{6,7})+(#*[0-9]{1,4})?$";
		}else{
			reg  = "^(0(10|2[0-3]|[3-9]\\d{2}))?[1-9]\\d{6,7}$";
		}
		return number.matches(reg);
	}
	
	public String getMobile() {
		return mobile;
	}
	public int getFacilitatorType() {
		return facilitatorType;
	}
	public boolean isMobile(){
		return facilitatorType == TYPE_MOBILE;
	}
	public boolean isTelephone(){
		return facilitatorType == TYPE_TELEPHONE;
	}

	public boolean isLawful() {
		return isLawful;
	}

	private void setFacilitatorType(int facilitatorType) {
		this.facilitatorType = facilitatorType;
	}

	private void setLawful(boolean isLawful) {
		this.isLawful = isLawful;
	}
	
}
