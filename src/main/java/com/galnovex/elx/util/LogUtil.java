package com.galnovex.elx.util;

import android.util.Log;

/**
 * 日志工具类，单参数方法使用默认TAG
 */
public class LogUtil {
	/** 默认TAG */
	public static final String TAG = "TAG";
	/** 是否输出日志 */
	public static boolean DEBUG = true;

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		if (DEBUG)
			Log.w(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (DEBUG)
			Log.e(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (DEBUG)
			Log.i(tag, String.valueOf(msg));
	}
}
