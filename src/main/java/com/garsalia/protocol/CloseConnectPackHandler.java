/*
 * Handles a server close-connection packet by clearing the stored login flag and returning an
 * intent that carries the decoded pack.
 */
package com.garsalia.protocol;

import android.content.Intent;

import com.garsalia.protocol.pack.CloseConnectPack;
import com.garsalia.protocol.pack.InHeader;
import com.garsalia.socket.utils.ExtByteBuffer;
import com.garsalia.yyc.util.SPUtils;

/***
 * 
 * 关闭连接包处理
 */

public class CloseConnectPackHandler implements PackageHandler {

	@Override
	public Intent process(InHeader inheader, ExtByteBuffer data) {
		CloseConnectPack closeConnectPack = new CloseConnectPack();
		closeConnectPack.decode(data);
		// The login flag is cleared here, before the intent is built and returned, whatever the
		// decoded pack contains.
		SPUtils.setLogin(false);
		Intent intent = new Intent(SocketAction.ACTION_CLOSE_CONNECT);
		intent.putExtra("data", closeConnectPack);
		return intent;
	}

}
