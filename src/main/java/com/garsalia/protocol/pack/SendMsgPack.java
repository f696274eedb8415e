/*
 * Decodes the acknowledgement for a sent message: two longs, a time value and then the message id,
 * followed by an int result, all read in this order.
 */
package com.garsalia.protocol.pack;

import com.garsalia.socket.utils.ExtByteBuffer;

public class SendMsgPack implements InPackage {
	private static final long serialVersionUID = 1L;

	private long currMsgMillis;

	/**
	 * 发送消息的Id
	 */
	private long msgId;

	/**
	 * 发送结果
	 */
	private int result;

	public void decode(ExtByteBuffer buff) {
		currMsgMillis = buff.readLong();
		msgId = buff.readLong();
		// The result code is stored as read; callers compare it themselves.
		result = buff.readInt();
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public long getCurrMsgMillis() {
		return currMsgMillis;
	}

	public void setCurrMsgMillis(long currMsgMillis) {
		this.currMsgMillis = currMsgMillis;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}
}
