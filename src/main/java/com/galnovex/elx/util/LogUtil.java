/*
 * Wrappers over JYLog's warn, error and info levels. The one-argument forms log under the fixed
 * tag TAG, and the two-argument forms pass the caller's tag straight through.
 */
package com.galnovex.elx.util;

import com.garsalia.frame.log.JYLog;

/**
 * 日志工具: 单参数方法用默认标签, 与 JYLog 共用其 DEBUG 开关
 */
public class LogUtil {
	public static final String TAG = "TAG";

	public static void w(String msg) {
		JYLog.w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		JYLog.w(tag, msg);
	}

	public static void e(String msg) {
		JYLog.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		JYLog.e(tag, msg);
	}

	public static void i(String msg) {
		JYLog.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		JYLog.i(tag, msg);
	}
}
