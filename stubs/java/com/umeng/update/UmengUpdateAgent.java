// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent): only the members the app calls.
// There is no Umeng update service, so a check always reports "no update" (status 1), or status 2 when
// only-Wi-Fi mode is on and Wi-Fi is not connected. The result is delivered later on the main thread.
package com.umeng.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static UmengUpdateListener listener;
	private static boolean updateOnlyWifi = true;
	private static boolean updateAutoPopup = true;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void update(Context context) {
		final int status = updateOnlyWifi && !isWifi(context) ? 2 : 1;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(status, null);
				}
			}
		});
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		// never reached: this stand-in never reports an update
	}

	public static void startDownload(Context context, UpdateResponse response) {
		// never reached: this stand-in never reports an update
	}

	private static boolean isWifi(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
		} catch (SecurityException e) {
			return false;
		}
	}
}
