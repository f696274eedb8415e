/*
 * Holds one chat group as plain fields: local row id, group id, name, member ids as a single
 * string, member count, icon bytes and three generic data strings. The count is a separate field,
 * so nothing here keeps it in step with the id string.
 */
package com.garsalia.yyc.bean;


/**
 * 聊天群组
 */
public class ChatGroupBean {

	private int id; // 本地_id
	private String groupId; // 群组id
	private String groupName; // 群组名称
	private String groupUserIds; // 群成员id
	private int groupUserCount; // 群成员数
	/**
	 * The icon array is stored and returned as the same reference, without copying.
	 */
	private byte[] groupIcon; // 群头像
	private String data1; // 1:头像需重新生成
	private String data2;
	private String data3;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupUserIds() {
		return groupUserIds;
	}

	public void setGroupUserIds(String groupUserIds) {
		this.groupUserIds = groupUserIds;
	}

	public int getGroupUserCount() {
		return groupUserCount;
	}

	public void setGroupUserCount(int groupUserCount) {
		this.groupUserCount = groupUserCount;
	}

	public byte[] getGroupIcon() {
		return groupIcon;
	}

	public void setGroupIcon(byte[] groupIcon) {
		this.groupIcon = groupIcon;
	}

	public String getData1() {
		return data1;
	}

	public void setData1(String data1) {
		this.data1 = data1;
	}

	public String getData2() {
		return data2;
	}

	public void setData2(String data2) {
		this.data2 = data2;
	}

	public String getData3() {
		return data3;
	}

	public void setData3(String data3) {
		this.data3 = data3;
	}

}
