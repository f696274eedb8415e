/*
 * Turns a heartbeat reply into a broadcast intent under the active action; the payload buffer is
 * never read, so nothing is decoded or stored.
 */
package com.garsalia.protocol;

import android.content.Intent;

import com.garsalia.protocol.pack.InHeader;
import com.garsalia.socket.utils.ExtByteBuffer;

/***
 * 
 * 心跳包处理
 */

public class ActiveHandler implements PackageHandler {

	@Override
	public Intent process(InHeader inheader, ExtByteBuffer data) {
		Intent intent = new Intent(SocketAction.ACTION_ACTIVE);
		return intent;
	}

}
