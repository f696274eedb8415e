/*
 * Handles the server's reply to a sent message: it decodes the pack, records the send status in
 * the database, then returns an intent carrying the same pack.
 */
package com.garsalia.protocol;

import android.content.Intent;

import com.garsalia.protocol.pack.InHeader;
import com.garsalia.protocol.pack.SendMsgPack;
import com.garsalia.socket.utils.ExtByteBuffer;
import com.garsalia.yyc.db.DBManager;

/**
 * 发送消息响应包处理
 * 
 */

public class SendMsgPackHandler implements PackageHandler {

    @Override
    public Intent process(InHeader header, ExtByteBuffer data) {
        SendMsgPack sendMsgPack = new SendMsgPack();
        sendMsgPack.decode(data);
        // The status is written before the intent is created, so the stored record changes
        // regardless of what later happens to the intent.
        DBManager.getInstance().updateMsgSendStatus(sendMsgPack);
        Intent intent = new Intent(SocketAction.ACTION_SENDMSG);
        intent.putExtra("data", sendMsgPack);
        return intent;
    }

}
