/*
 * Lazily created singleton that decodes drawable resources once and holds them through
 * SoftReferences keyed by resource id. The collector may free them under memory pressure, and the
 * next request then decodes again. Both methods are synchronized, so concurrent callers share one
 * instance and one map.
 */
package com.galnovex.elx.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 资源图片缓存：同一资源只解码一次，内存不足时可被回收
 */
public class BitmapCache {
	private static BitmapCache instance = null;
	/**
	 * Entries are replaced on reload but never removed, so a cleared reference stays as a key.
	 */
	private final Map<Integer, SoftReference<Bitmap>> cache = new HashMap<Integer, SoftReference<Bitmap>>();

	public static synchronized BitmapCache getInstance() {
		if (instance == null)
			instance = new BitmapCache();
		return instance;
	}

	/**
	 * 获取资源图片
	 * @param resId drawable资源id
	 */
	public synchronized Bitmap getBitmap(int resId, Context context) {
		SoftReference<Bitmap> ref = cache.get(resId);
		Bitmap bitmap = ref != null ? ref.get() : null;
		// Decodes again when there is no entry, the reference was cleared, or the bitmap was
		// recycled elsewhere.
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			// A failed decode returns null and caches nothing, so the next call tries again.
			if (bitmap != null)
				cache.put(resId, new SoftReference<Bitmap>(bitmap));
		}
		return bitmap;
	}
}
