/*
 * Stores each message of a sync batch in the database and collects conversation ids of
 * group-change messages. It skips group-action-0 messages whose sender is both the operated user
 * and the logged-in user. When the server reports more, it requests the next batch before
 * returning an intent with the pack and the ids.
 */
package com.garsalia.protocol;

import android.content.Intent;
import android.text.TextUtils;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.log.JYLog;
import com.garsalia.protocol.pack.InHeader;
import com.garsalia.protocol.pack.SyncMsgBody;
import com.garsalia.protocol.pack.SyncMsgPack;
import com.garsalia.socket.utils.ExtByteBuffer;
import com.garsalia.socket.utils.JXTSocketApi;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 来消息处理
 * 
 */
public class SyncMsgPackHandler implements PackageHandler {

	@Override
	public Intent process(InHeader header, ExtByteBuffer data) {
		SyncMsgPack syncMsgPack = new SyncMsgPack();
		syncMsgPack.decode(data);
		JYLog.println("----来消息了----" + syncMsgPack.getMsgCount());
		List<SyncMsgBody> list = syncMsgPack.getMsgList();
		List<String> ids = new ArrayList<String>();
		// The loop is bounded by getMsgCount, not list.size(), so a count larger than the list
		// throws IndexOutOfBoundsException.
		for (int i = 0; i < syncMsgPack.getMsgCount(); i++) {
			SyncMsgBody body = list.get(i);
			if (body.getGroupAction() == 0) {
				String uid = JYApplication.getInstance().loginUserInfo()
						.getUserId();
				if (body.getSenderId().equals(body.getGroupOperationed())
						&& body.getSenderId().equals(uid)) {
					JYLog.println("---消息为自己退出群---" + i);
					continue;
				}
			}
			// Action 2 is excluded; e.g. action 1 with a non-empty operated user adds its
			// conversation id, and the same id can be added more than once.
			if (!TextUtils.isEmpty(body.getGroupOperationed())
					&& body.getGroupAction() != 2) {
				// 建群和群内操作更新群信息

				ids.add(body.getConversationId());
			}
			JYLog.println("---消息添加至数据库---" + i);
			DBManager.getInstance().dealReceviceMsg(list.get(i));
		}
		if (syncMsgPack.getMsgCount() > 0) {
			JYLog.println("-------------继续同步消息-----------");
			SPUtils.setSyncedMsg(true);
		}
		// The next sync request goes out before this intent is returned.
		if (syncMsgPack.isMore()) {
			JXTSocketApi.getInstance().syncMsg();
		}
		Intent intent = new Intent(SocketAction.ACTION_SYNCMSG);
		intent.putExtra("data", syncMsgPack);
		intent.putExtra("groupIds", (ArrayList<String>) ids);
		return intent;
	}
}
