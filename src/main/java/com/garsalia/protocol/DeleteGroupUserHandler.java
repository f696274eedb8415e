/*
 * Handles a kick-member push: on result 1 it writes the group's new member list to the database
 * and returns an intent carrying the whole decoded pack. Otherwise it returns null, so no intent
 * is produced.
 */
package com.garsalia.protocol;

import android.content.Intent;

import com.garsalia.protocol.pack.DelGroupUserPack;
import com.garsalia.protocol.pack.InHeader;
import com.garsalia.socket.utils.ExtByteBuffer;
import com.garsalia.yyc.db.DBManager;

/***
 * 
 * 踢群成员处理
 */

public class DeleteGroupUserHandler implements PackageHandler {

	@Override
	public Intent process(InHeader header, ExtByteBuffer data) {
		DelGroupUserPack pack = new DelGroupUserPack();
		pack.decode(data);
		int result = pack.getResult();
		String userids = pack.getUserids();
		String groupid = pack.getGroupid();
		Intent intent = null;
		if (result == 1) {
			DBManager.getInstance().updateGroupUserids(groupid, userids);
			intent = new Intent(SocketAction.ACTION_DEL_GROUP_USER);
			intent.putExtra("data", pack);
		}
		return intent;
	}

}
