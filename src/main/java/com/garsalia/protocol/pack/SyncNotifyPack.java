/*
 * Decodes a sync notification that carries only an int type, matching one of the NOTIFY_TYPE
 * constants. Values 1 to 5 use the same numbers as SyncMsgBody's message types, and 6 marks an
 * address book update.
 */
package com.garsalia.protocol.pack;

import com.garsalia.socket.utils.ExtByteBuffer;

/**
 * 同步通知
 */
public class SyncNotifyPack implements InPackage {
    private static final long serialVersionUID = 1L;

    public static final int NOTIFY_TYPE_TEXT = 1;
    public static final int NOTIFY_TYPE_IMAGE = 2;
    public static final int NOTIFY_TYPE_SOUND = 3;
    public static final int NOTIFY_TYPE_URL = 4;
    public static final int NOTIFY_TYPE_STATUS = 5;
    // 更新通讯录
    public static final int NOTIFY_TYPE_ADDRESSBOOK = 6;

    private int msgType;

    public void decode(ExtByteBuffer buff) {
        msgType = buff.readInt();
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

}
