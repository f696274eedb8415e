/*
 * Decodes the one-field reply to a delivery or read status report: a single int result, which
 * stays 0 until decode or setResult runs.
 */
package com.garsalia.protocol.pack;

import com.garsalia.socket.utils.ExtByteBuffer;

/**
 * 发送消息到达状态、已读状态响应包
 */
public class SendMsgStatusRespPack implements InPackage {
	private static final long serialVersionUID = 1L;
	/**
	 * 结果 1:成功
	 */
	private int result;

	@Override
	public void decode(ExtByteBuffer buff) {
		result = buff.readInt();
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
