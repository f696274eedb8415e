// Stand-in for the UCS (yzx) VoIP SDK (com.yzx.api.UCSMessage): only the members the app calls.
// Presence answers come from the stand-in UCSService (own account while connected, numbers marked online).
package com.yzx.api;

import com.yzx.listenerInterface.MessageListener;
import com.yzx.tcp.packet.UcsStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCSMessage {

	private static final List<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();

	public static void addMessageListener(MessageListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	static void reset() {
		listeners.clear();
	}

	public static void queryUserState(ClientType type, String uid) {
		ArrayList<String> uids = new ArrayList<String>();
		uids.add(uid);
		queryUserState(type, uids);
	}

	public static void queryUserState(ClientType type, ArrayList<String> uids) {
		final ArrayList<UcsStatus> statuses = new ArrayList<UcsStatus>();
		if (uids != null) {
			for (String uid : uids) {
				statuses.add(new UcsStatus(uid, UCSService.isOnline(uid)));
			}
		}
		UCSService.handler.post(new Runnable() {
			@Override
			public void run() {
				for (MessageListener l : listeners) {
					l.onUserState(new ArrayList<UcsStatus>(statuses));
				}
			}
		});
	}
}
