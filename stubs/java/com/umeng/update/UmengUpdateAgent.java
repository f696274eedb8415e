// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent): only the members the app calls.
// There is no Umeng update service: a check reads the version the app's backend publishes (VERSION_URL, the
// replacement through stubs/hosts) and compares it with the installed versionCode: newer gives status 0 with an
// UpdateResponse (and, with auto-popup on, a plain dialog showing the log), else 1; status 2 when only-Wi-Fi mode
// is on and Wi-Fi is not connected, 3 when the backend does not answer. The result is delivered on the main thread.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class UmengUpdateAgent {

	/** where the published version is read: the backend's version.json */
	static final String VERSION_URL = "http://api.example/version.json";

	private static UmengUpdateListener listener;
	private static boolean updateOnlyWifi = true;
	private static boolean updateAutoPopup = true;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void update(final Context context) {
		if (updateOnlyWifi && !isWifi(context)) {
			deliver(context, 2, null);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject item = new JSONObject(read(VERSION_URL)).getJSONObject("item");
					int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					if (item.getInt("versionCode") <= installed) {
						deliver(context, 1, null);
						return;
					}
					UpdateResponse response = new UpdateResponse();
					response.hasUpdate = true;
					response.version = item.optString("versionName");
					response.updateLog = item.optString("updatMsg");
					response.path = item.optString("url");
					deliver(context, 0, response);
				} catch (Exception e) {
					deliver(context, 3, null);
				}
			}
		}, "umeng-update").start();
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

	/** a plain dialog with the new version's log; its button opens the APK's address */
	public static void showUpdateDialog(final Context context, final UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + response.version).setMessage(response.updateLog)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startDownload(context, response);
					}
				}).setNegativeButton("以后再说", null).show();
	}

	public static void startDownload(Context context, UpdateResponse response) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.path)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	private static void deliver(final Context context, final int status, final UpdateResponse response) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(status, response);
				}
				if (status == 0 && updateAutoPopup) {
					showUpdateDialog(context, response);
				}
			}
		});
	}

	private static String read(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				all.write(b, 0, n);
			}
			return all.toString("UTF-8");
		} finally {
			in.close();
		}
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
