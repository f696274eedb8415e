/*
 * Serializable contact record used for the local address book table and for the enterprise
 * directory, with display helpers such as pinyin, initial, group and selection state. Most String
 * getters return "" instead of null, so callers can use them without a null check. getEprId,
 * getGroupName and getMeetState return the raw value and can be null. manageType starts at
 * DEFAULT_MANAGE_TYPE, and setManageType maps a null Integer back to it.
 */
package com.galnovex.elx.beans;

import com.galnovex.elx.util.ISDB;
import java.io.Serializable;
import java.util.Date;

/**
 * 通讯录联系人(本地通讯录表AddressBookBean, 企业通讯录)
 */
public class AddressBookBean implements Serializable {

	@ISDB
	private static final long serialVersionUID = 1L;
	/**
	 * 未知身份时的管理员类型: 普通成员
	 */
	@ISDB
	private static final int DEFAULT_MANAGE_TYPE = 2;
	private long id; // 联系人id
	private String firstPY; // 姓名拼音首字母
	private String userName; // 用户名称
	private String userId; // 云号
	private String phone; // 电话
	private String pinyin; // 姓名拼音
	@ISDB
	private String eprId; // 企业id
	@ISDB
	private String groupName; // 分组名称, loc为本地联系人
	@ISDB
	private int groupId; // 分组id, -2为字母标题行
	@ISDB
	private String initial; // 姓名首字母
	@ISDB
	private String statu; // 是否为手机分束
	@ISDB
	private String meetState; // 会议中的状态
	@ISDB
	private int itemBgType; // 列表项背景类型 1:无分割线
	@ISDB
	private int manageType = DEFAULT_MANAGE_TYPE; // 0:主管理员 1:分管理员 2:普通成员 -3:手机联系人
	@ISDB
	private Date syncDate; // 同步时间
	@ISDB
	private boolean selected; // 是否选中

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Returns "" for null, as do the name, number, pinyin, initial and status getters.
	 */
	public String getFirstPY() {
		return firstPY == null ? "" : firstPY;
	}

	public void setFirstPY(String firstPY) {
		this.firstPY = firstPY;
	}

	public String getUserName() {
		return userName == null ? "" : userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId == null ? "" : userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPhone() {
		return phone == null ? "" : phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPinyin() {
		return pinyin == null ? "" : pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	/**
	 * Unlike the name getters, this returns null when unset.
	 */
	public String getEprId() {
		return eprId;
	}

	public void setEprId(String eprId) {
		this.eprId = eprId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getInitial() {
		return initial == null ? "" : initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public String getStatu() {
		return statu == null ? "" : statu;
	}

	public void setStatu(String statu) {
		this.statu = statu;
	}

	public String getMeetState() {
		return meetState;
	}

	public void setMeetState(String meetState) {
		this.meetState = meetState;
	}

	public int getItemBgType() {
		return itemBgType;
	}

	public void setItemBgType(int itemBgType) {
		this.itemBgType = itemBgType;
	}

	/**
	 * Returns the stored Date object itself, so changing it changes this contact.
	 */
	public Date getSyncDate() {
		return syncDate;
	}

	public void setSyncDate(Date syncDate) {
		this.syncDate = syncDate;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getManageType() {
		return manageType;
	}

	/**
	 * @param manageType 为null时按普通成员处理
	 */
	public void setManageType(Integer manageType) {
		// Unboxes only non-null values; null, for example from an absent JSON field, gives 2
		// instead of a NullPointerException from auto-unboxing.
		this.manageType = manageType == null ? DEFAULT_MANAGE_TYPE : manageType;
	}

}
