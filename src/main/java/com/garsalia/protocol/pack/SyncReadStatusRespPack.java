/*
 * Decodes read-status entries: an int count, then, for each entry, a conversation id string and a
 * long message id, each pair wrapped in a SyncReadStatusBody.
 */
package com.garsalia.protocol.pack;

import com.garsalia.socket.utils.ExtByteBuffer;

import java.util.ArrayList;

public class SyncReadStatusRespPack implements InPackage {
    private static final long serialVersionUID = 1L;

    private int statusCount;

    private ArrayList<SyncReadStatusBody> statusBodys;

    @Override
    public void decode(ExtByteBuffer buff) {
        // The list is recreated on each decode, so a count of 0 or less gives an empty list rather
        // than null.
        this.statusBodys = new ArrayList<SyncReadStatusBody>();
        this.statusCount = buff.readInt();
        for (int i = 0; i < statusCount; i++) {
            String conversationId = buff.readString();
            long lastMsgId = buff.readLong();
            statusBodys.add(new SyncReadStatusBody(conversationId, lastMsgId));
        }
    }

    /**
     * This holds the count read from the wire; setStatusBodys does not update it, so after the
     * list is replaced the two can differ.
     */
    public int getStatusCount() {
        return statusCount;
    }

    public void setStatusCount(int statusCount) {
        this.statusCount = statusCount;
    }

    public ArrayList<SyncReadStatusBody> getStatusBodys() {
        return statusBodys;
    }

    public void setStatusBodys(ArrayList<SyncReadStatusBody> statusBodys) {
        this.statusBodys = statusBodys;
    }

}
