/*
 * Serializable holder for one address book contact. It keeps ids, name forms, department and
 * enterprise data, a group id and a selection flag, and has no logic beyond getters and setters.
 * Callers set each field on its own, and nothing in the class checks that the fields agree with
 * one another.
 */
package com.galnovex.elx.beans;

import com.galnovex.elx.util.ISDB;

import java.io.Serializable;

/**
 * 地址本bean
 * 
 */
public class AddressBookDBBean implements Serializable {

	/**
	 * The fixed serialVersionUID keeps previously serialized instances readable after compatible
	 * field changes. Changing the value makes those instances fail to deserialize with
	 * InvalidClassException.
	 */
	@ISDB
	private static final long serialVersionUID = 834398385000177529L;
	/**
	 * Primitive fields such as contactId, childCount and groupId default to 0 until set, so a
	 * stored 0 cannot be told apart from an unset value.
	 */
	private long contactId; // 联系人id
	private String contactUserId; // 云号
	private String contactUserName; // 用户名称
	private String contactUserinitial; // 姓名首字母
	private String contactUserpinyin; // 姓名拼音
	private String contactUserstatu; // 是否为手机分束
	private String depName; // 部门名称
	private String eprId; // 企业id
	private int childCount; // 孩子数量
	/**
	 * This is a boxed Integer, so unlike the primitive fields it stays null until set. Unboxing
	 * getContactManageType() into an int in that state throws NullPointerException.
	 */
	private Integer contactManageType;  // 是否管理员
	private String groupOrderSort; // 同级部门排序 例不同级排：a,b同级部门，若值前小后大则a显示b显示之前
	private String currUserId;  //当前用户id
	private long groupId; //分组id
	@ISDB
	private boolean select; // 用于部门多选使用 true 选择& false为未选择

	public String getCurrUserId() {
		return currUserId;
	}

	public void setCurrUserId(String currUserId) {
		this.currUserId = currUserId;
	}

    public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getEprId() {
		return eprId;
	}

	public void setEprId(String eprId) {
		this.eprId = eprId;
	}

	public String getDepName() {
		return depName;
	}

	public void setDepName(String depName) {
		this.depName = depName;
	}

	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public String getContactUserId() {
		return contactUserId;
	}

	public void setContactUserId(String contactUserId) {
		this.contactUserId = contactUserId;
	}

	public String getContactUserName() {
		return contactUserName;
	}

	public void setContactUserName(String contactUserName) {
		this.contactUserName = contactUserName;
	}

	public String getContactUserinitial() {
		return contactUserinitial;
	}

	public void setContactUserinitial(String contactUserinitial) {
		this.contactUserinitial = contactUserinitial;
	}

	public String getContactUserpinyin() {
		return contactUserpinyin;
	}

	public void setContactUserpinyin(String contactUserpinyin) {
		this.contactUserpinyin = contactUserpinyin;
	}

	public String getContactUserstatu() {
		return contactUserstatu;
	}

	public void setContactUserstatu(String contactUserstatu) {
		this.contactUserstatu = contactUserstatu;
	}
		
	public String getGroupOrderSort() {
		return groupOrderSort;
	}

	public void setGroupOrderSort(String groupOrderSort) {
		this.groupOrderSort = groupOrderSort;
	}

	public Integer getContactManageType() {
		return contactManageType;
	}

	public void setContactManageType(Integer contactManageType) {
		this.contactManageType = contactManageType;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}


}
