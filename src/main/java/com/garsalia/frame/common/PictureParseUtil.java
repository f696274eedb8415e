package com.garsalia.frame.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes stored image bytes (avatars, chat thumbnails).
 */
public class PictureParseUtil {
	private static PictureParseUtil instance;

	private PictureParseUtil() {
	}

	public static synchronized PictureParseUtil getInstance() {
		if (instance == null) {
			instance = new PictureParseUtil();
		}
		return instance;
	}

	/**
	 * @return null for null or empty data, or data that is no image
	 */
	public Bitmap Bytes2Bitmap(byte[] b) {
		if (b == null || b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
}
