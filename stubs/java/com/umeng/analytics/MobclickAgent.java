// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): only the members the app calls.
// Events are written to the log; nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";
	private static boolean debugMode = false;

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		if (debugMode || Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onEvent " + eventId + " " + map);
		}
	}

	public static void updateOnlineConfig(Context context) {
		// no online configuration without the Umeng service
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}
}
