/*
 * Decodes the reply to removing members from a group: an int result code, then the group id string
 * and the user ids string, read in that fixed order.
 */
package com.garsalia.protocol.pack;

import com.garsalia.socket.utils.ExtByteBuffer;

/**
 * 删除群组成员
 */
public class DelGroupUserPack implements InPackage {
	private static final long serialVersionUID = 1L;
	// 群组Id
	private String groupid;
	private int result;
	private String userids;

	@Override
	public void decode(ExtByteBuffer buff) {
		// The reads must follow the wire order; reading the strings before the int would misalign
		// every later field.
		result = buff.readInt();
		groupid = buff.readString();
		userids = buff.readString();

	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getUserids() {
		return userids;
	}

	public void setUserids(String userids) {
		this.userids = userids;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

}
