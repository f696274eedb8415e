/*
 * Holds one address-book list group or department by server id, name and member count, with
 * getters and setters.
 */
package com.garsalia.yyc.bean;

import java.io.Serializable;

/**
 * 通讯录列表显示的分组
 */
public class ShowGroupBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int serverId; // 分组serverId或部门id
	private String groupName; // 分组名称
	private int groupCount; // 分组人数

	public ShowGroupBean() {
	}

	/**
	 * Takes the name before the id, the reverse of AddressGroup's constructor; groupCount stays 0.
	 */
	public ShowGroupBean(String groupName, int serverId) {
		this.groupName = groupName;
		this.serverId = serverId;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getGroupCount() {
		return groupCount;
	}

	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
	}

}
