/*
 * Handles a group-creation push: on result 1 it derives the creator's display name from the member
 * id string, stores a default group message in the local database, and returns an intent with the
 * group id. Any other result returns null.
 */
package com.garsalia.protocol;

import android.content.Intent;

import com.garsalia.frame.JYApplication;
import com.garsalia.protocol.pack.CreateGroupTalkPack;
import com.garsalia.protocol.pack.InHeader;
import com.garsalia.protocol.pack.SyncMsgBody;
import com.garsalia.socket.utils.ExtByteBuffer;
import com.garsalia.yyc.db.DBManager;

/**
 * 建群处理
 * 
 */
public class CreateGroupTalkHandler implements PackageHandler {

	@Override
	public Intent process(InHeader header, ExtByteBuffer data) {
		CreateGroupTalkPack talkPack = new CreateGroupTalkPack();
		talkPack.decode(data);

		String groupid = talkPack.getGroupId();
		String userids = talkPack.getUserids();
		int result = talkPack.getResult();
		Intent intent = null;
		if (result == 1) {
			DBManager dbManager = DBManager.getInstance();
			String loginUserId = JYApplication.getInstance().loginUserInfo().getUserId();
			// Assumes userids starts with the logged-in user's id plus one separator character and
			// keeps everything after it; e.g. loginUserId "12" gives substring(3), so "12,34"
			// yields "34" and "12,34,56" yields "34,56". A shorter string throws
			// StringIndexOutOfBoundsException.
			String createUserId = userids.substring(loginUserId.length() + 1);
			String createUserName = dbManager.splitName(dbManager.selectForGetUserName(createUserId));
			SyncMsgBody msg = SyncMsgBody.defaultGroupMsg(groupid, userids, createUserName);
			DBManager.getInstance().dealReceviceMsg(msg);
			intent = new Intent(SocketAction.ACTION_CREATE_GROUP_TALK);
			intent.putExtra("groupid", groupid);
		}
		return intent;
	}

}
