/*
 * Tells whether the device has a connected active network, using the platform ConnectivityManager.
 * Every public check ends in isNetworkConnected, and the no-argument form uses the application
 * instance as its context.
 */
package com.garsalia.frame.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garsalia.frame.JYApplication;

/**
 * Network state checks. Being offline is reported quietly: no dialog and no toast.
 */
public class JYNetWorkUtil {

	public static boolean isNetworkAvailable() {
		return isNetworkAvailable(JYApplication.getInstance());
	}

	public static boolean isNetworkAvailable(Context context) {
		return isNetworkConnected(context);
	}

	public static boolean isNetworkAvailableNoDialog(Context context) {
		return isNetworkConnected(context);
	}

	public static boolean isNetworkConnected(Context context) {
		// A null context, a missing service, or no active network all count as offline.
		if (context == null) {
			return false;
		}
		// The service is fetched through the application context, whichever context is passed in.
		ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
