package com.garsalia.frame.common;

import android.os.Build;

public class AndroidVersionCheckUtils {

	/**
	 * @return the SDK level of the running system
	 */
	public static int getVersion() {
		return Build.VERSION.SDK_INT;
	}
}
