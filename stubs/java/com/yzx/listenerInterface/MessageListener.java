// Stand-in for the UCS (yzx) VoIP SDK (com.yzx.listenerInterface.MessageListener): only the callbacks the app implements.
package com.yzx.listenerInterface;

import com.yzx.tcp.packet.UcsMessage;
import com.yzx.tcp.packet.UcsStatus;

import java.util.ArrayList;

public interface MessageListener {
	void onUserState(ArrayList<UcsStatus> statuses);

	void onSendUcsMessage(UcsReason reason, UcsMessage message);

	void onReceiveUcsMessage(UcsReason reason, UcsMessage message);

	void onSendFileProgress(int progress);

	void onDownloadAttachedProgress(String msgId, String filePath, int sizeNum, int currentNum);
}
