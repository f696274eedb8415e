/*
 * Pairs a conversation id with the id of the last message in it, as built by
 * SyncReadStatusRespPack. The empty constructor and setters allow building it field by field.
 */
package com.garsalia.protocol.pack;

import java.io.Serializable;

public class SyncReadStatusBody implements Serializable {
    private static final long serialVersionUID = 1L;
    private String conversationId;
    private long lastMsgId;
    
    public SyncReadStatusBody() {}
    
    public SyncReadStatusBody(String conversationId, long lastMsgId) {
        this.conversationId = conversationId;
        this.lastMsgId = lastMsgId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public long getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(long lastMsgId) {
        this.lastMsgId = lastMsgId;
    }
    
}
