/*
 * Describes one participant of a meeting call: name, phone number, a number-kind label, group
 * name, host flag and a call status string. The two static converters build a member from a
 * contact object, choosing the number and its label. The display getters turn stored values into
 * text.
 */
package com.garsalia.yyc.bean;

import java.io.Serializable;

/**
 * 会议成员
 */
public class MeetMember implements Serializable{
	private static final long serialVersionUID = 1L;

	private String memberName;

	private String phoneNumber;

	/**
	 * The converters below set only numberTypeName, so members they create keep numberType at its
	 * default of 0.
	 */
	private int numberType;
	
	/**
	 * 常用手机，办公手机等
	 */
	private String numberTypeName;
	
	/**
	 * 组名
	 */
	private String memberGroupName;

	/**
	 * Only these five codes get a label of their own from getMemberStatusName; they are compared
	 * with equals, so case must match exactly.
	 */
	public static final String STATE_RINGING = "RINGING";	//正在振铃状态

	public static final String STATE_ANSWERING = "ANSWERING";//正在连接

	public static final String STATE_ANSWERED = "ANSWERED"; //已连接

	public static final String STATE_DISCONNECTED = "DISCONNECTED";	//已挂机

	public static final String STATE_FAILED = "FAILED";	//连接失败
	
	/**
	 * 联系人成员状态<br>
	 * RINGING 振铃 <br>
	 * ANSWERING 正在连接 <br>
	 * ANSWERED 已连接 <br>
	 * DISCONNECTED 挂机<br>
	 * FAILED 连接失败<br>
	 */
	private String memberStatus;
	
	
	public String getMemberName() {
		return memberName;
	}
	
	/**
	 * Returns an empty string when the stored name is exactly the fixed placeholder literal.
	 * Otherwise it returns the stored name as is, which is null if none was set.
	 */
	public String getName() {
		String name = "陌生号码";
		if (name.equals(this.memberName)) {
			return "";
		}
		
		return this.memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public int getNumberType() {
		return numberType;
	}

	public void setNumberType(int numberType) {
		this.numberType = numberType;
	}

	public String getNumberTypeName() {
		return numberTypeName;
	}

	public void setNumberTypeName(String numberTypeName) {
		this.numberTypeName = numberTypeName;
	}

	public String getMemberGroupName() {
		return memberGroupName == null? "": memberGroupName;
	}

	public void setMemberGroupName(String memberGroupName) {
		this.memberGroupName = memberGroupName;
	}

	public String getMemberStatus() {
		return memberStatus;
	}

	/**
	 * Starts from a default label and overwrites it at most once, since the five codes differ. A
	 * null or unknown status keeps the default; ANSWERED, for example, yields the third label.
	 */
	public String getMemberStatusName(){
		String statuName = "连接中";
		if (STATE_RINGING.equals(memberStatus)) {
			statuName="振铃";
		}
		
		if (STATE_ANSWERING.equals(memberStatus)) {
			statuName="正在连接";
		}
		
		if (STATE_ANSWERED.equals(memberStatus)) {
			statuName="已连接";
		}
		
		if (STATE_DISCONNECTED.equals(memberStatus)) {
			statuName="挂机";
		}
		
		if (STATE_FAILED.equals(memberStatus)) {
			statuName="连接失败";
		}
		
		return statuName;
	}
	
	public void setMemberStatus(String memberStatus) {
		this.memberStatus = memberStatus;
	}
	
	private boolean isHost;
	
	public boolean isHost() {
		return isHost;
	}

	public void setHost(boolean isHost) {
		this.isHost = isHost;
	}

	/**
	 * Copies only the name. The number is always empty and the type label is always the same fixed
	 * text, whatever the contact holds.
	 */
	public static MeetMember contactToMeetMember(ShowContactsBean contacts){
		MeetMember member = new MeetMember();
		
		member.setMemberName(contacts.getName());
		
		member.setHost(false);
		
		String number = "";
		String numberTypeName = "常用手机";
		
		member.setPhoneNumber(number);
		
		member.setNumberTypeName(numberTypeName);
		
		return member;
	}
	
	public static MeetMember contactToMeetMember(Contacts contacts){
		MeetMember member = new MeetMember();
		
		member.setMemberName(contacts.getName());
		member.setMemberGroupName(contacts.getGroupName());
		member.setHost(false);
		
		String number = "";
		String numberTypeName = "";
		
		// Codes 10 to 12 take phone1 to phone3 and codes 13 to 15 take mobile1 to mobile3, each
		// with its own label; 14, for example, selects getMobile2. Any other code leaves both
		// number and label empty.
		switch (contacts.getPhoneType()) {
		case 10:
			number = contacts.getPhone1();
			numberTypeName = "常用手机";
			break;

		case 11:
			number = contacts.getPhone2();
			numberTypeName = "办公手机";

			break;
			
		case 12:
			numberTypeName = "家庭手机";
			number = contacts.getPhone3();

			break;
		case 13:
			number = contacts.getMobile1();
			numberTypeName = "常用座机";

			break;
		case 14:
			number = contacts.getMobile2();
			numberTypeName = "办公座机";

			break;
		case 15:
			number = contacts.getMobile3();
			numberTypeName = "家庭座机";
			break;

		default:
			break;
		}
		
		member.setPhoneNumber(number);
		
		member.setNumberTypeName(numberTypeName);
		
		return member;
	}
}
