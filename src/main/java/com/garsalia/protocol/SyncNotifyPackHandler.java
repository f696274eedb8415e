/*
 * Decodes a new-message notification, logs its message type, and returns an intent carrying the
 * pack. It sends no sync request itself.
 */
package com.garsalia.protocol;

import android.content.Intent;

import com.garsalia.frame.log.JYLog;
import com.garsalia.protocol.pack.InHeader;
import com.garsalia.protocol.pack.SyncNotifyPack;
import com.garsalia.socket.utils.ExtByteBuffer;

/**
 * 来通知包处理
 * 
 */
public class SyncNotifyPackHandler implements PackageHandler {

	@Override
	public Intent process(InHeader header, ExtByteBuffer data) {
		SyncNotifyPack syncNotifyPack = new SyncNotifyPack();
		syncNotifyPack.decode(data);
		JYLog.println("---------来通知同步了--------" + "MsgType : "
				+ syncNotifyPack.getMsgType());
		Intent intent = new Intent(SocketAction.ACTION_SYNC_NOTIFY);
		intent.putExtra("data", syncNotifyPack);
		return intent;
	}

}
