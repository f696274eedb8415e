/*
 * Decodes a server reply that carries one image: it reads a single byte block from the buffer and
 * records that block's length as the picture size.
 */
package com.garsalia.protocol.pack;

import com.garsalia.socket.utils.ExtByteBuffer;

/**
 * 大图发送返回
 */
public class BigImagePack implements InPackage {
	private static final long serialVersionUID = 1L;

	private int picByteSize; // 文件大小

	private byte[] imageData;

	public void decode(ExtByteBuffer buff) {
		imageData = buff.readBytes();
		// The size is taken from the decoded array, so any value set earlier is replaced; a
		// 10-byte block gives 10.
		picByteSize = imageData.length;
	}

	public int getPicByteSize() {
		return picByteSize;
	}

	public void setPicByteSize(int picByteSize) {
		this.picByteSize = picByteSize;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}
}
