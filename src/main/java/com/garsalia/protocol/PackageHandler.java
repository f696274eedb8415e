package com.garsalia.protocol;

import android.content.Intent;

import com.garsalia.protocol.pack.InHeader;
import com.garsalia.socket.utils.ExtByteBuffer;

/**
 * 消息处理接口
 */
public interface PackageHandler {
	/**
	 * 根据不同的消息封装类型产生不同的Intent,可以为null
	 * @param header
	 * @param data
	 * @return
	 */
	public Intent process(InHeader header, ExtByteBuffer data);
}
