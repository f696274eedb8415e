// Stand-in for the UCS (yzx) VoIP SDK (com.yzx.api.UCSService): only the members the app calls, plus
// stand-in hooks for tests. There is no VoIP platform: connect() succeeds for any non-empty account and
// password, and presence is kept in this process (the own account while connected, plus numbers marked
// with setUserOnline). A connection is only dropped when simulateConnectionLost() is called.
package com.yzx.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yzx.listenerInterface.ConnectionListener;
import com.yzx.listenerInterface.UcsReason;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCSService {

	/** 连接失败：账号或密码为空 */
	public static final int REASON_CONNECT_FAILED = 300202;

	static final Handler handler = new Handler(Looper.getMainLooper());
	private static final List<ConnectionListener> listeners = new CopyOnWriteArrayList<ConnectionListener>();
	private static final Set<String> onlineUsers = new HashSet<String>();
	private static volatile boolean connected = false;
	private static volatile String account;

	public static boolean isConnected() {
		return connected;
	}

	public static void connect(String sid, String token, String clientAccount, String clientPwd) {
		if (TextUtils.isEmpty(clientAccount) || TextUtils.isEmpty(clientPwd)) {
			connected = false;
			postFailed(REASON_CONNECT_FAILED);
			return;
		}
		account = clientAccount;
		connected = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (ConnectionListener l : listeners) {
					l.onConnectionSuccessful();
				}
			}
		});
	}

	public static void addConnectionListener(ConnectionListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	/**
	 * Stand-in hook: back to the state of a new process (no listeners, not connected, nobody online, no call), so that
	 * listeners registered by an earlier run in the same JVM do not answer too.
	 */
	public static void reset() {
		connected = false;
		account = null;
		listeners.clear();
		synchronized (onlineUsers) {
			onlineUsers.clear();
		}
		UCSCall.reset();
		UCSMessage.reset();
	}

	/** Stand-in hook: marks another client number online or offline for presence queries and calls. */
	public static void setUserOnline(String uid, boolean online) {
		synchronized (onlineUsers) {
			if (online) {
				onlineUsers.add(uid);
			} else {
				onlineUsers.remove(uid);
			}
		}
	}

	/** Stand-in hook: the platform drops the connection with the given reason (e.g. 300207 logged in elsewhere). */
	public static void simulateConnectionLost(int reason) {
		connected = false;
		UCSCall.endCallOnDisconnect();
		postFailed(reason);
	}

	static String getAccount() {
		return connected ? account : null;
	}

	static boolean isOnline(String uid) {
		if (uid == null) {
			return false;
		}
		if (connected && uid.equals(account)) {
			return true;
		}
		synchronized (onlineUsers) {
			return onlineUsers.contains(uid);
		}
	}

	private static void postFailed(final int reason) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (ConnectionListener l : listeners) {
					l.onConnectionFailed(new UcsReason(reason));
				}
			}
		});
	}
}
