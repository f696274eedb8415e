/*
 * Decodes a large-image reply and passes the pack on unchanged in the intent's "data" extra;
 * nothing is stored or checked.
 */
package com.garsalia.protocol;

import android.content.Intent;

import com.garsalia.protocol.pack.BigImagePack;
import com.garsalia.protocol.pack.InHeader;
import com.garsalia.socket.utils.ExtByteBuffer;

/**
 * 同步大图响应包处理
 */
public class SyncBigImageRespHandler implements PackageHandler {

	@Override
	public Intent process(InHeader header, ExtByteBuffer data) {
		BigImagePack bigImagePack = new BigImagePack();
		bigImagePack.decode(data);
		Intent intent = new Intent(SocketAction.ACTION_SYNC_BIGIMAGE);
		intent.putExtra("data", bigImagePack);
		return intent;
	}

}
