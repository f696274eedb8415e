/*
 * Serializable department or group of the enterprise directory. It holds a headcount, sort order
 * among siblings, a select-all flag and its contacts. Getters return fields as stored, so the
 * names and contactList may be null.
 */
package com.galnovex.elx.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 通讯录分组(部门)
 */
public class AddressBookGroupBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private long id; // 分组(部门)id
	private String eprId; // 企业id
	private String groupName; // 分组名称
	private String depName; // 部门名称
	/**
	 * Stored separately and not computed from contactList, so the two can disagree if only one is
	 * updated.
	 */
	private int childCount; // 人数
	private int groupOrderSort; // 同级部门排序
	/**
	 * A plain flag; setting it does not touch the selected flag of the contacts in contactList.
	 */
	private boolean allSelect; // 是否全选
	private List<AddressBookBean> contactList; // 分组下的联系人

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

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

	public int getGroupOrderSort() {
		return groupOrderSort;
	}

	public void setGroupOrderSort(int groupOrderSort) {
		this.groupOrderSort = groupOrderSort;
	}

	public boolean getAllSelect() {
		return allSelect;
	}

	public void setAllSelect(boolean allSelect) {
		this.allSelect = allSelect;
	}

	public List<AddressBookBean> getContactList() {
		return contactList;
	}

	public void setContactList(List<AddressBookBean> contactList) {
		// Keeps the caller's list reference, so later changes to that list show through this
		// group.
		this.contactList = contactList;
	}

}
