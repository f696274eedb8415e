/*
 * Opens the named package's launcher activity whenever this receiver gets a broadcast.
 */
package com.galnovex.elx.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootBroadcastReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("我启动没多远啊的是但是。。。");
		Log.v("TAG", "开机自动服务自动启动.....");
		Intent newIntent = context.getPackageManager().getLaunchIntentForPackage("com.garsalia.yyc");
        // A receiver's context is not an activity, so Android requires the new-task flag to start
        // one from it.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(newIntent);
	}

}
