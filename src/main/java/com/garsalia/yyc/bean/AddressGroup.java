/*
 * Holds one personal address-book group as plain fields with getters and setters: local row id,
 * server id, name, member count, sync time and a deleted flag.
 */
package com.garsalia.yyc.bean;


/**
 * 个人通讯录分组
 */
public class AddressGroup {

	private int id; // 本地_id
	private int serverId; // 服务器id
	private String groupName; // 分组名称
	private int childCount; // 分组人数
	private String syncDate; // 同步时间
	private boolean del; // 是否已删除

	public AddressGroup() {
	}

	/**
	 * Sets only the server id and name; id and childCount stay 0, syncDate stays null and del
	 * stays false.
	 */
	public AddressGroup(int serverId, String groupName) {
		this.serverId = serverId;
		this.groupName = groupName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public String getSyncDate() {
		return syncDate;
	}

	public void setSyncDate(String syncDate) {
		this.syncDate = syncDate;
	}

	public boolean isDel() {
		return del;
	}

	public void setDel(boolean del) {
		this.del = del;
	}

}
