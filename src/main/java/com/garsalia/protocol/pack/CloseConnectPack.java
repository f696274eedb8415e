/*
 * Decodes a server notice that the connection is being closed. It reads one int reason code and
 * maps each known code to a fixed user-facing hint, logging a warning for that code.
 */
package com.garsalia.protocol.pack;

import com.garsalia.frame.log.JYLog;
import com.garsalia.socket.utils.ExtByteBuffer;

/**
 * 被抢断提示（另一台设置登录相同的账号提示） 
 * 当前登录用户，密码被修改，则进行该提示
 */
public class CloseConnectPack implements InPackage {
	private static final long serialVersionUID = 1L;

	//重复登录
	public static final int REASON_RELOGIN = 1;
	//密码修改
	public static final int REASON_RESETPWD = 2;

	/**
	 * Reason code read from the wire; 1 and 2 match the constants, and 3 is also handled in
	 * decode.
	 */
	private int reason;

	/** 提示内容 */
	private String hintContent;

	public void decode(ExtByteBuffer buff) {
		reason = buff.readInt();
		switch (reason) {
		case REASON_RELOGIN:
			hintContent = "您的帐号在别的设备登录,如果不是本人操作,请修改密码!";
			JYLog.w("CloseConnectPack", "1：账号已经在其他地方登陆");
			break;
		case REASON_RESETPWD:
			hintContent = "密码已经修改,请重新登录!";
			JYLog.w("CloseConnectPack", "2：密码已经修改");
			break;
		// Code 3 has no named constant but is mapped the same way as the other two.
		case 3:
			hintContent = "自己主动退出!";
			JYLog.w("CloseConnectPack", "3：自己主动退出");
			break;
		// Any other code leaves hintContent unchanged (null on a fresh instance) and logs nothing,
		// so callers must allow for a null hint.
		default:
			break;
		}
	}

	public int getReason() {
		return reason;
	}

	public void setReason(int reason) {
		this.reason = reason;
	}

	public String getHintContent() {
		return hintContent;
	}

	public void setHintContent(String hintContent) {
		this.hintContent = hintContent;
	}
}
