// Stand-in for the UCS (yzx) VoIP SDK (com.yzx.listenerInterface.UcsReason): a reason code plus an optional message.
package com.yzx.listenerInterface;

public class UcsReason {
	private int reason;
	private String msg = "";

	public UcsReason() {
	}

	public UcsReason(int reason) {
		this.reason = reason;
	}

	public int getReason() {
		return reason;
	}

	public UcsReason setReason(int reason) {
		this.reason = reason;
		return this;
	}

	public String getMsg() {
		return msg;
	}

	public UcsReason setMsg(String msg) {
		this.msg = msg;
		return this;
	}

	@Override
	public String toString() {
		return "UcsReason[" + reason + " " + msg + "]";
	}
}
