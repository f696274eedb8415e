/*
 * Process-wide crash handler. Once init has installed it, each uncaught exception is formatted
 * with time, thread, app version, device model and SDK level. The report is logged, written to a
 * timestamped file under the app's files/crash directory, and then handed to the handler that was
 * installed before. The singleton keeps the context and that previous handler from init until the
 * crash. If there was no previous handler, the process is killed instead.
 */
package com.galnovex.elx.util;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获：保存异常堆栈到文件，再交给系统默认处理器
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	/** 日志目录名(应用文件目录下) */
	public static final String CRASH_DIR = "crash";
	private static ExceptionHandler instance = null;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private ExceptionHandler() {
	}

	/**
	 * Lazy singleton; synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized ExceptionHandler getInstance() {
		if (instance == null)
			instance = new ExceptionHandler();
		return instance;
	}

	/**
	 * 注册为默认异常处理器
	 */
	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping re-installation keeps defaultHandler from pointing at this object, which would
		// make uncaughtException call itself without end.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Any failure while saving, Errors included, is caught so the crash still reaches the
		// previous handler.
		try {
			saveCrashInfo(thread, ex);
		} catch (Throwable e) {
			LogUtil.e("保存异常信息失败：" + e.getMessage());
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			Process.killProcess(Process.myPid());
			System.exit(1);
		}
	}

	/**
	 * 保存异常信息到 files/crash/crash-时间.log
	 */
	private String saveCrashInfo(Thread thread, Throwable ex) throws Exception {
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		pw.println("time=" + time);
		pw.println("thread=" + thread.getName());
		// CommUtil falls back to the application instance when context is null, so these lines
		// still run if init was never called.
		pw.println("versionName=" + CommUtil.getVersion(context));
		pw.println("versionCode=" + CommUtil.getVersionCode(context));
		pw.println("model=" + Build.MODEL);
		pw.println("sdk=" + Build.VERSION.SDK_INT);
		pw.println();
		ex.printStackTrace(pw);
		pw.close();
		String info = writer.toString();
		LogUtil.e("ExceptionHandler", info);
		// Without a context the report is only logged, and null is returned in place of a path.
		if (context == null)
			return null;
		File dir = new File(context.getFilesDir(), CRASH_DIR);
		if (!dir.exists())
			dir.mkdirs();
		File file = new File(dir, "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date()) + ".log");
		FileOutputStream fos = new FileOutputStream(file);
		// finally closes the stream even if the write fails; the write exception still propagates
		// to uncaughtException.
		try {
			fos.write(info.getBytes("UTF-8"));
		} finally {
			fos.close();
		}
		return file.getAbsolutePath();
	}
}
