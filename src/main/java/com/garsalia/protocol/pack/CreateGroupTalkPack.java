/*
 * Decodes the reply to a group creation, reading an int result, then the group id, then the member
 * id string, in that order.
 */
package com.garsalia.protocol.pack;

import com.garsalia.socket.utils.ExtByteBuffer;

/**
 * 创建群组返回包
 */
public class CreateGroupTalkPack implements InPackage {
	private static final long serialVersionUID = 1L;
	private int result;
	// 群组Id
	private String groupId;
	// 群成员Id, 创建者在前
	private String userids;

	@Override
	public void decode(ExtByteBuffer buff) {
		result = buff.readInt();
		// Each read continues where the previous one stopped in the buffer, so these calls must
		// stay in wire order.
		groupId = buff.readString();
		userids = buff.readString();
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUserids() {
		return userids;
	}

	public void setUserids(String userids) {
		this.userids = userids;
	}
}
