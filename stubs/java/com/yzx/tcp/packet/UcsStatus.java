// Stand-in for the UCS (yzx) VoIP SDK (com.yzx.tcp.packet.UcsStatus): the presence of one client number.
package com.yzx.tcp.packet;

public class UcsStatus {
	private String uid;
	private boolean online;

	public UcsStatus(String uid, boolean online) {
		this.uid = uid;
		this.online = online;
	}

	public String getUid() {
		return uid;
	}

	public boolean isOnline() {
		return online;
	}
}
