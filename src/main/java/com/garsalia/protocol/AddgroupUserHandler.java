/*
 * Decodes an add-member push using the same pack type as the kick handler, saves the group's new
 * member list on success, and always returns an intent carrying a groupId extra.
 */
package com.garsalia.protocol;

import android.content.Intent;

import com.garsalia.protocol.pack.DelGroupUserPack;
import com.garsalia.protocol.pack.InHeader;
import com.garsalia.socket.utils.ExtByteBuffer;
import com.garsalia.yyc.db.DBManager;

/***
 * 
 * 添加群成员处理
 */

public class AddgroupUserHandler implements PackageHandler {

	@Override
	public Intent process(InHeader header, ExtByteBuffer data) {
		DelGroupUserPack delGroupUserPack = new DelGroupUserPack();
		delGroupUserPack.decode(data);
		int result = delGroupUserPack.getResult();
		String userids = delGroupUserPack.getUserids();
		String groupid = delGroupUserPack.getGroupid();
		Intent actionIntent = new Intent(SocketAction.ACTION_ADD_GROUP_USER);
		// Only result 1 writes to the database; any other result still yields an intent, but with
		// an empty groupId instead of null, unlike the kick handler.
		if (result == 1) {
			DBManager.getInstance().updateGroupUserids(groupid, userids);
			actionIntent.putExtra("groupId", groupid);
		} else {
			actionIntent.putExtra("groupId", "");
		}
		return actionIntent;
	}
}
