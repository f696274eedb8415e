/*
 * Downloads an install package to a fixed folder and reports progress in a single status-bar
 * notification. It first prepares the folder and removes any old file of the same name, then posts
 * a connecting notice and starts an asynchronous GET that streams into the file. The handler
 * callbacks update the same notification. On success the handler opens the package installer on
 * the file; on failure it deletes the partial file.
 */
package com.garsalia.yyc.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.galnovex.elx.util.DownLoadUtil;
import com.garsalia.yyc.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.File;

/**
 * 下载应用安装包：通知栏显示进度，下载完成后打开安装界面
 */
public class ApkDownLoadUtils {

	/**
	 * Every update, for any download, reuses this id, so each notify call replaces the same
	 * notification entry.
	 */
	private static final int NOTIFY_ID = 5;

	/**
	 * @param activity
	 * @param url 安装包下载地址
	 * @param fileName 保存的文件名
	 */
	public static void downloadApk(Activity activity, String url, final String fileName) {
		// The callbacks hold the application context rather than the activity passed in.
		final Context context = activity.getApplicationContext();
		File dir = new File(DownLoadUtil.SD_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		final File apkFile = new File(dir, fileName);
		// An existing file with the same name is removed, so the response is written into an empty
		// file.
		if (apkFile.exists()) {
			apkFile.delete();
		}
		final NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		final NotificationCompat.Builder notification = new NotificationCompat.Builder(context);
		notification.setSmallIcon(R.drawable.n_ic_launcher);
		notification.setContentTitle(fileName);
		notification.setContentText("正在连接,请稍后");
		notification.setAutoCancel(true);
		notificationManager.notify(NOTIFY_ID, notification.build());
		Toast.makeText(context, "开始下载" + fileName, Toast.LENGTH_SHORT).show();

		new AsyncHttpClient().get(url, null, new FileAsyncHttpResponseHandler(apkFile) {
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				notification.setContentText("正在下载,请稍后");
				// Progress is shown in KB. A total of 2,097,152 bytes with 524,288 written gives a
				// max of 2048 and a progress of 512. A total of zero or less makes the bar
				// indeterminate.
				notification.setProgress((int) (totalSize / 1024), (int) (bytesWritten / 1024), totalSize <= 0);
				notificationManager.notify(NOTIFY_ID, notification.build());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				// Passing 0 max, 0 progress and false removes the progress bar from the
				// notification.
				notification.setProgress(0, 0, false);
				notification.setContentText("下载完成");
				notificationManager.notify(NOTIFY_ID, notification.build());
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				// NEW_TASK is needed because the installer is started from the application
				// context, not from an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				notification.setProgress(0, 0, false);
				notification.setContentText("下载异常,请检查您的网络");
				notificationManager.notify(NOTIFY_ID, notification.build());
				// A failed download leaves no partial package behind.
				if (apkFile.exists()) {
					apkFile.delete();
				}
			}
		});
	}
}
