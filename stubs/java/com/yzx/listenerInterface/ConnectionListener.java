// Stand-in for the UCS (yzx) VoIP SDK (com.yzx.listenerInterface.ConnectionListener): only the callbacks the app implements.
package com.yzx.listenerInterface;

public interface ConnectionListener {
	void onConnectionSuccessful();

	void onConnectionFailed(UcsReason reason);
}
