/*
 * Holds the reply to a group-rename request; decode reads an int result and then the group id
 * string, in that order, from the buffer's current position.
 */
package com.garsalia.protocol.pack;

import com.garsalia.socket.utils.ExtByteBuffer;

public class UpdateGroupNamePack implements InPackage {

	private static final long serialVersionUID = 1L;
	private String groupId;
	private int result;
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public void decode(ExtByteBuffer buffer) {
		result = buffer.readInt();
		groupId = buffer.readString();
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

}
