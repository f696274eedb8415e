/*
 * Holds one contact as shown in the address-book list: server id, user id, name with its pinyin
 * and initial, phone, department, VOIP number and last contact time, plus the search-match type
 * and text. All fields are plain, with getters and setters and no cross-checks, so initial and
 * pinyin are only as current as whoever set them.
 */
package com.garsalia.yyc.bean;

import java.io.Serializable;

/**
 * 通讯录列表显示的联系人
 */
public class ShowContactsBean implements Serializable {

	/**
	 * Fixed at 1; changing it makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int serverId; // 服务器id
	private String userId; // 云号
	private String name; // 姓名
	private String phone; // 电话
	private String pinyin; // 姓名拼音
	private String initial; // 姓名首字母, 非字母为#
	private String depName; // 部门名称
	private String voipNumber; // VOIP号码
	private String contactsTime; // 最近联系时间
	private int searchType; // 搜索匹配类型
	private String searchText; // 搜索匹配内容

	/**
	 * Leaves every field at its Java default: null strings and zero ints.
	 */
	public ShowContactsBean() {
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public String getDepName() {
		return depName;
	}

	public void setDepName(String depName) {
		this.depName = depName;
	}

	public String getVoipNumber() {
		return voipNumber;
	}

	public void setVoipNumber(String voipNumber) {
		this.voipNumber = voipNumber;
	}

	public String getContactsTime() {
		return contactsTime;
	}

	public void setContactsTime(String contactsTime) {
		this.contactsTime = contactsTime;
	}

	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

}
