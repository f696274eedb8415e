package com.garsalia.frame.log;

import android.util.Log;

import com.garsalia.yyc.BuildConfig;

/**
 * App log. Nothing is written while {@link #DEBUG} is off; the settings and help screens toggle it.
 */
public class JYLog {
	private static final String TAG = "JYLog";

	/** 日志开关 */
	public static boolean DEBUG = BuildConfig.DEBUG;

	public static void println(String msg) {
		if (DEBUG) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (DEBUG) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
