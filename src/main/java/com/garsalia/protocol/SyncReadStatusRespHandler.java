/*
 * Handles the reply to a pull of offline read statuses: when the pack holds at least one status it
 * writes them all to the database. It always returns an intent with the pack, even when the count
 * is zero.
 */
package com.garsalia.protocol;

import android.content.Intent;

import com.garsalia.protocol.pack.InHeader;
import com.garsalia.protocol.pack.SyncReadStatusRespPack;
import com.garsalia.socket.utils.ExtByteBuffer;
import com.garsalia.yyc.db.DBManager;

/**
 * 拉取离线推送已读状态响应
 */
public class SyncReadStatusRespHandler implements PackageHandler {

	@Override
	public Intent process(InHeader header, ExtByteBuffer data) {
		SyncReadStatusRespPack statusResp = new SyncReadStatusRespPack();
		statusResp.decode(data);
		if (statusResp.getStatusCount() > 0) {
			DBManager.getInstance().updateReadMsgStatus(
					statusResp.getStatusBodys());
		}
		Intent intent = new Intent(SocketAction.ACTION_SYNCREADSTATUS);
		intent.putExtra("data", statusResp);
		return intent;
	}

}
