/*
 * Downloads an APK to external storage, reports progress in a system notification, then opens the
 * file with the package installer. downloadFile posts the notification first, deletes any earlier
 * file with the same version name and hands the target file to an AsyncHttpClient handler. Every
 * callback edits the same builder and re-posts it under notification id 4, so each update replaces
 * that one notification. openFile runs only from the success callback.
 */
package com.galnovex.elx.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.garsalia.yyc.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

public class DownLoadUtil {
	
	/**
	 * Download folder under the external storage root; downloadFile creates it when absent.
	 */
	public static String SD_PATH = Environment.getExternalStorageDirectory() + "/dyx/";
	
	/**
	 * @param context
	 * @param url 下载URL
	 * @param versionName 版本名称
	 */
	public static void downloadFile(final Context context,final String url,final String versionName){
		AsyncHttpClient client = new AsyncHttpClient();
		final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 
		final NotificationCompat.Builder notification = new NotificationCompat.Builder(context); 
		notification.setSmallIcon(R.drawable.n_ic_launcher); 
		notification.setContentTitle("发现新版本"); 
		notification.setContentText("正在连接,请稍后");
		notification.setAutoCancel(true);  
		notificationManager.notify(4, notification.build()); 
		
		File f=new File(SD_PATH);
		if(!f.exists())
			f.mkdirs();
		String fp=SD_PATH + File.separator + versionName +"-YYContacts.apk";
		final File fpf=new File(fp);
		// An old file with the same name is removed so the handler writes a fresh copy.
		if(fpf!=null&&fpf.exists()){
			fpf.delete();
		}
		client.get(url, null, new FileAsyncHttpResponseHandler(fpf){
			@Override
			public void onStart() {
				super.onStart();
				notification.setContentText("正在下载,请稍后");
				notificationManager.notify(4, notification.build()); 
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				notification.setProgress(0,0,false);
				notification.setContentText("下载完成");
				notification.setProgress(0,0,false);
				notificationManager.notify(4, notification.build()); 
				DownLoadUtil.openFile(context,fpf);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, File file) {
				notification.setContentText("下载异常,请检查您的网络");
				notification.setProgress(0, 0,false); 
				notificationManager.notify(4, notification.build()); 
			}
			
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				// Progress is given in KiB so byte counts fit an int: 2,097,152 of 4,194,304 bytes
				// becomes 2048 of 4096.
				notification.setProgress((int)(totalSize/1024),(int)(bytesWritten/1024), false); 
				notificationManager.notify(4, notification.build()); 
			}
			
		});
	}
	private static void openFile(Context context,File file){
		Log.e("OpenFile", file.getName());
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		// FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, such as an
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
