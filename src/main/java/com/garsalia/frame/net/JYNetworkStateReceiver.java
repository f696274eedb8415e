/*
 * Keeps the static networkAvailable flag in step with connectivity broadcasts. One lazily created
 * receiver is shared, so each register and unregister call refers to the same object. The flag
 * starts true and changes only when a broadcast arrives.
 */
package com.garsalia.frame.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.garsalia.frame.log.JYLog;

/**
 * Follows connectivity changes while a JYActivity is alive; each activity registers and
 * unregisters it in onCreate/onDestroy.
 */
public class JYNetworkStateReceiver extends BroadcastReceiver {
	private static final String TAG = "JYNetworkStateReceiver";

	/** 当前网络是否可用 */
	public static boolean networkAvailable = true;

	private static JYNetworkStateReceiver receiver;

	/**
	 * Synchronized, so two first calls racing on different threads still create a single instance.
	 */
	private static synchronized JYNetworkStateReceiver getReceiver() {
		if (receiver == null) {
			receiver = new JYNetworkStateReceiver();
		}
		return receiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The filter registered below only admits this action, and the check ignores any other
		// intent sent to the receiver directly.
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			networkAvailable = JYNetWorkUtil.isNetworkConnected(context);
			JYLog.i(TAG, "network available: " + networkAvailable);
		}
	}

	public static void registerNetworkStateReceiver(Context context) {
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(getReceiver(), filter);
	}

	public static void unRegisterNetworkStateReceiver(Context context) {
		try {
			// Unregistering from a context that never registered the receiver throws
			// IllegalArgumentException, which is only logged.
			context.unregisterReceiver(getReceiver());
		} catch (IllegalArgumentException e) {
			JYLog.e(TAG, e.getMessage());
		}
	}
}
