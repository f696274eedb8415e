/*
 * Decodes the login reply by reading an int result, then the long-connection session id string, in
 * that order; both fields stay at their defaults (0 and null) until decode or the setters run.
 */
package com.garsalia.protocol.pack;

import com.garsalia.socket.utils.ExtByteBuffer;

/**
 * 登录返回包
 */
public class LoginPack implements InPackage {
	private static final long serialVersionUID = 1L;
	/**
	 * 登录结果 1:成功 其他:失败
	 */
	private int result;
	/**
	 * 长连接会话Id
	 */
	private String sessionId;

	@Override
	public void decode(ExtByteBuffer buff) {
		result = buff.readInt();
		sessionId = buff.readString();
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
