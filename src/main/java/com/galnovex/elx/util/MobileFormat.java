/*
 * Classifies one phone number string as mobile or landline by regular expression and keeps the
 * result in instance state. The constructor sets the unknown state, then calls setMobile, which
 * clears the state again and applies both patterns. One pattern needs a leading 1 and the other a
 * leading 0, so at most one matches. isZuoji is a separate static landline check with its own
 * patterns.
 */
package com.galnovex.elx.util;

/**
 * 号码格式校验（手机、座机）
 */
public class MobileFormat  {

	/** 
	 * 手机类型
	 */
	public static final int TYPE_MOBILE = 1;
	
	/** 
	 * 座机类型
	 */
	public static final int TYPE_TELEPHONE = 3;
	
	
	/**
	 * 手机正则式
	 */
	private static String regMobile = "^1[0-9]{10}$";  
	
	/**
	 * 座机正则式
	 */
	private static String regTelephone = "^0[0-9#]{4,}$";
	
	
	/** 
	 * 服务方式
	 */
	private int facilitatorType;
	
	/** 
	 * 移动、联通、电信手机号码
	 */
	private String mobile;
	
	/**
	 * 是否有效
	 */
	private boolean isLawful;
	
	/**
	 * 默认构造函数
	 */
	public MobileFormat(String mobile)
	{
		this.mobile="";
		this.facilitatorType=-1;
		this.isLawful=false;
		
		setMobile(mobile);
	}
	
	/**
	 * 设置手机号码
	 */
	public void setMobile(String mobile)
	{
		// Null leaves the earlier number and type in place; from the constructor that is the
		// empty, unknown state.
		if (mobile==null) {
	       return ;
	    }
		
		this.mobile="";
		this.setFacilitatorType(-1);
		this.setLawful(false);
		
		// Mobile means 1 followed by exactly ten digits, eleven characters in all, e.g.
		// 12345678901.
		if (mobile.matches(regMobile)) {  
			this.mobile=mobile;
			this.setFacilitatorType(TYPE_MOBILE);
			this.setLawful(true);
	    }  
		
		// Landline means 0 followed by at least four digits or # signs; text matching neither
		// keeps type -1, an empty number and invalid.
		if (mobile.matches(regTelephone)) {  
			this.mobile=mobile;
			this.setFacilitatorType(TYPE_TELEPHONE);
			this.setLawful(true);
	    }  
	}
	
	/** 
     * 是否座机
     * @param str
     * @return boolean
     */
	public static boolean isZuoji(String str) {
		String reg;
		// With a #, it accepts an optional 0 plus 2 or 3 digit area code, a 7 or 8 digit number
		// starting 1-9, and an optional 1 to 4 digit extension after any # signs. Without one, the
		// area code must be 010, 020-023 or 0 plus three digits led by 3-9, e.g. 01012345678. str
		// must not be null.
		if(str.indexOf("#")!=-1){
			reg="^(0[0-9]{2,3})?([1-9][0-9]{6,7})+(#*[0-9]{1,4})?$";
			
		}else{
			reg="^(0(10|2[0-3]|[3-9]\\d{2}))?[1-9]\\d{6,7}$";
		}
		return   str.matches(reg);  
	}  
	
	/**
	 * 获取手机号码
	 */
	public String getMobile()
	{
		return mobile;
	}
	
	/**
	 * 获取服务方式(-1-未知,1-手机号码,3-座机)
	 */
	public int getFacilitatorType()
	{
		return this.facilitatorType;
	}
	
	/**
	 * 是否手机号码
	 */
	public boolean isMobile()
	{
		return this.facilitatorType==TYPE_MOBILE;
	}
	
	/**
	 * 是否座机号码
	 */
	public boolean isTelephone()
	{
		return this.facilitatorType==TYPE_TELEPHONE;
	}
	
	/**
	 * 是否有效的手机号码
	 */
	public boolean isLawful()
	{
		return this.isLawful;
	}
	
	/**
	 * 设置服务方式
	 */
	private void setFacilitatorType(int facilitatorType)
	{
		this.facilitatorType=facilitatorType;
	}
	
	/**
	 * 设置是否有效的手机号码
	 */
	private void setLawful(boolean isLawful)
	{
		this.isLawful=isLawful;
	}
}
