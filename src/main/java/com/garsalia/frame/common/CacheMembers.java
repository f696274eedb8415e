/*
 * Keeps bitmaps in an LruCache sized in kilobytes and evicts the least recently used once the
 * total passes an eighth of the VM's maximum heap. Null or empty keys are ignored by every method.
 */
package com.garsalia.frame.common;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

/**
 * Memory cache of avatar bitmaps keyed by user or group id, limited to an eighth of the VM heap.
 */
public class CacheMembers {
	private final LruCache<String, Bitmap> memoryCache;

	public CacheMembers() {
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
		memoryCache = new LruCache<String, Bitmap>(Math.max(maxKb / 8, 1)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Cost in KB per entry, at least 1; e.g. 100 rows of 400 bytes is 40000 bytes,
				// which gives 39.
				return Math.max(bitmap.getRowBytes() * bitmap.getHeight() / 1024, 1);
			}
		};
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (TextUtils.isEmpty(key) || bitmap == null) {
			return;
		}
		memoryCache.put(key, bitmap);
	}

	public Bitmap getBitmapFromMemCache(String key) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		return memoryCache.get(key);
	}

	public void removeImageCache(String key) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		memoryCache.remove(key);
	}
}
