/*
 * Decodes a login reply, marks a successful login for automatic login next time, and returns an
 * intent with the decoded pack whatever the result.
 */
package com.garsalia.protocol;

import android.content.Intent;

import com.garsalia.frame.log.JYLog;
import com.garsalia.protocol.pack.InHeader;
import com.garsalia.protocol.pack.LoginPack;
import com.garsalia.socket.utils.ExtByteBuffer;
import com.garsalia.yyc.util.SPUtils;

/**
 * 
 * 登录包处理
 */

public class LoginPackHandler implements PackageHandler {

	@Override
	public Intent process(InHeader header, ExtByteBuffer data) {
		LoginPack loginPack = new LoginPack();
		loginPack.decode(data);
		int result = loginPack.getResult();
		// Only result 1 changes the stored login type; a failed login leaves the previously saved
		// type in place.
		if (result == 1) {
			JYLog.println("登录成功，设置下次登录为自动登录.");
			// 1: 自动登录
			SPUtils.setLoginType(1);
		}
		Intent intent = new Intent(SocketAction.ACTION_LOGIN);
		intent.putExtra("data", loginPack);
		return intent;
	}

}
