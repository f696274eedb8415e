/*
 * Decodes a reply about a sent message's delivery or read status and wraps it in an intent under
 * the status-response action. Unlike the send-result handler, it makes no database write.
 */
package com.garsalia.protocol;

import android.content.Intent;

import com.garsalia.protocol.pack.InHeader;
import com.garsalia.protocol.pack.SendMsgStatusRespPack;
import com.garsalia.socket.utils.ExtByteBuffer;

/**
 * 发送消息到达状态、已读状态响应
 */

public class MsgStatusReadHandler implements PackageHandler {

    @Override
    public Intent process(InHeader header, ExtByteBuffer data) {
        SendMsgStatusRespPack sendMsgStatusRespPack = new SendMsgStatusRespPack();
        sendMsgStatusRespPack.decode(data);
        Intent intent = new Intent(SocketAction.ACTION_SENDSTATUS_RESP);
        intent.putExtra("data", sendMsgStatusRespPack);
        return intent;
    }

}
