// Stand-in for the UCS (yzx) VoIP SDK (com.yzx.tools.CustomLog): only the members the app calls; writes to the Android log.
package com.yzx.tools;

import android.util.Log;

public class CustomLog {
	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
