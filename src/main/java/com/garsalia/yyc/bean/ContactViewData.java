/*
 * Describes one chosen message recipient by display name, send id and number-type label; it is
 * Serializable, so it can be stored in a Bundle.
 */
package com.garsalia.yyc.bean;

import java.io.Serializable;

/**
 * 已选择的接收者
 */
public class ContactViewData implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name; // 显示名称
	private String sendId; // 号码或分组id
	private String phoneType; // 号码类型说明
	/**
	 * Decides how sendId reads: a contact's number when 0, a group id when 1.
	 */
	private int type; // 0:联系人或号码 1:分组

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSendId() {
		return sendId;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
