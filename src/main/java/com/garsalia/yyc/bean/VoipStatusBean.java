/*
 * Serializable holder for one client number's online flag and integer network mode, set and read
 * through plain accessors; nothing here checks or converts the values.
 */
package com.garsalia.yyc.bean;

import java.io.Serializable;

/**
 * VOIP的在线状态
 */
public class VoipStatusBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 客户端号码 */
	private String clientNumber;

	/** 是否在线 */
	private boolean isOnline;

	/** 网络模式 */
	private int netMode;

	public String getClientNumber() {
		return clientNumber;
	}

	public void setClientNumber(String clientNumber) {
		this.clientNumber = clientNumber;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	/**
	 * The mode is kept as a raw int, with no codes defined in this class.
	 */
	public int getNetMode() {
		return netMode;
	}

	public void setNetMode(int netMode) {
		this.netMode = netMode;
	}
}
