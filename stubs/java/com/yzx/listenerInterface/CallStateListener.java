// Stand-in for the UCS (yzx) VoIP SDK (com.yzx.listenerInterface.CallStateListener): only the callbacks the app implements.
package com.yzx.listenerInterface;

public interface CallStateListener {
	void onIncomingCall(String callId, String caller, String callNumber);

	void onHangUp(String callId, UcsReason reason);

	void onDialFailed(String callId, UcsReason reason);

	void onCallBackSuccess();

	void onAnswer(String callId);

	void onAlerting(String callId);
}
