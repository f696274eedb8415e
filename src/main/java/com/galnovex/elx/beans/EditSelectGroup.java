/*
 * Mutable row model for picking groups while editing a contact: it holds an id, a name, a child
 * count and a selection flag.
 */
package com.galnovex.elx.beans;

/**
 * @描述 编辑联系人是选对分组bean
 */
public class EditSelectGroup {

	/**
	 * The fields are package-private, so classes in this package can read and write them without
	 * going through the accessors.
	 */
	String groupName;
	int groupId;
	boolean select;
	int childCount;

	/**
	 * Leaves groupName null, groupId and childCount at 0, and select false.
	 */
	public EditSelectGroup() {
		super();
	}

	public EditSelectGroup(int groupId, String groupName, boolean select,
			int childCount) {
		super();
		this.groupId = groupId;
		this.groupName = groupName;
		this.select = select;
		this.childCount = childCount;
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

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

}
