/*
 * Decodes a group-rename push and returns it in an intent, without checking any result or touching
 * the database, unlike the create, add and kick handlers.
 */
package com.garsalia.protocol;

import android.content.Intent;

import com.garsalia.protocol.pack.InHeader;
import com.garsalia.protocol.pack.UpdateGroupNamePack;
import com.garsalia.socket.utils.ExtByteBuffer;

/***
 * 修改群名称处理
 */

public class UpdateGroupNameHandle implements PackageHandler {

	@Override
	public Intent process(InHeader header, ExtByteBuffer data) {
		UpdateGroupNamePack pack = new UpdateGroupNamePack();
		pack.decode(data);
		Intent intent = new Intent(SocketAction.ACTION_UPDATE_GROUP_NAME);
		intent.putExtra("data", pack);
		return intent;
	}

}
