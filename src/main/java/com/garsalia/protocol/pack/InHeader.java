/*
 * Reads the reply header as two consecutive ints, command word first and protocol version second;
 * swapping the reads would swap the values, since nothing in the buffer marks which is which.
 */
package com.garsalia.protocol.pack;

import com.garsalia.socket.utils.ExtByteBuffer;

/**
 * 返回包头: 命令字 + 协议版本, 包体紧跟其后
 */
public class InHeader implements InPackage {
	private static final long serialVersionUID = 1L;
	/**
	 * 命令字
	 */
	private int cmd;
	/**
	 * 协议版本
	 */
	private int version;

	@Override
	public void decode(ExtByteBuffer buff) {
		cmd = buff.readInt();
		version = buff.readInt();
	}

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
