package com.garsalia.frame.filechoose;

import android.net.Uri;

import java.io.File;

public class FileUtils {

	/**
	 * @return the extension with its dot (".pdf"), or "" when the name has none
	 */
	public static String getExtension(String name) {
		if (name == null) {
			return "";
		}
		int dot = name.lastIndexOf('.');
		if (dot >= 0 && dot > name.lastIndexOf('/')) {
			return name.substring(dot);
		}
		return "";
	}

	/**
	 * @return the file of a file:// uri, null for any other uri
	 */
	public static File getFile(Uri uri) {
		if (uri != null && "file".equalsIgnoreCase(uri.getScheme()) && uri.getPath() != null) {
			return new File(uri.getPath());
		}
		return null;
	}
}
