/*
 * Puts bitmaps into ImageViews without blocking the caller. Each call first shows a cached bitmap
 * or a default image, then decodes on a new background thread and hands the result back through
 * ImageView.post. The path-based overload keeps its own map of soft references keyed by file path
 * and delivers a fresh decode only through the callback. The two avatar overloads share
 * JYApplication.ICON_CACHE keyed by userId, and they round the corners before storing.
 * revitionImageSize reads image files downsampled by a power of two.
 */
package com.garsalia.frame.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.log.JYLog;
import com.garsalia.yyc.R;
import com.garsalia.yyc.bean.Contacts;
import com.garsalia.yyc.db.DBManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache {
	public final String TAG = getClass().getSimpleName();

	public interface ImageCallback {
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params);
	}

	/**
	 * Values are soft references, so the garbage collector may clear a bitmap under memory
	 * pressure; displayBmp treats a cleared reference the same as a missing entry.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Synchronized because background threads started by displayBmp write here while the UI thread
	 * reads through getReference; an empty path or a null bitmap is ignored, so a failed decode
	 * leaves no entry.
	 */
	public synchronized void put(String path, Bitmap bmp) {
		if (!TextUtils.isEmpty(path) && bmp != null) {
			imageCache.put(path, new SoftReference<Bitmap>(bmp));
		}
	}

	public synchronized void remove(String path) {
		if (!TextUtils.isEmpty(path)) {
			imageCache.remove(path);
		}
	}

	private synchronized SoftReference<Bitmap> getReference(String path) {
		return imageCache.get(path);
	}

	public void displayBmp(final ImageView iv, final String thumbPath,
			final String sourcePath, final ImageCallback callback) {
		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			JYLog.e(TAG, "no paths pass in");
			return;
		}

		final String path;
		final boolean isThumbPath;
		// When both paths are given the thumbnail path wins and becomes the cache key, so the same
		// picture requested by source path alone is cached under a different key.
		if (!TextUtils.isEmpty(thumbPath)) {
			path = thumbPath;
			isThumbPath = true;
		} else if (!TextUtils.isEmpty(sourcePath)) {
			path = sourcePath;
			isThumbPath = false;
		} else {
			iv.setImageResource(R.drawable.icon_default);
			return;
		}

		SoftReference<Bitmap> reference = getReference(path);
		if (reference != null) {
			Bitmap bmp = reference.get();
			if (bmp != null) {
				if (callback != null) {
					// On a hit the callback runs before the view is set, and it always receives
					// sourcePath as its extra argument, even when the thumbnail was used.
					callback.imageLoad(iv, bmp, sourcePath);
				}
				iv.setImageBitmap(bmp);
				return;
			}
		}

		iv.setImageResource(R.drawable.icon_default);

		new Thread() {
			Bitmap thumb;

			@Override
			public void run() {
				try {
					// If the thumbnail file cannot be decoded (decodeFile returns null), the
					// source file is downsampled instead.
					if (isThumbPath) {
						// 先取缩略图
						thumb = BitmapFactory.decodeFile(thumbPath);
						if (thumb == null) {
							thumb = revitionImageSize(sourcePath);
							// 重新压缩小图后 put进 缓存
						}
					} else {
						thumb = revitionImageSize(sourcePath);
					}
				} catch (Exception e) {
				}
				put(path, thumb);

				if (callback != null) {
					// The bitmap goes to the callback on the view's UI thread; thumb is still null
					// here if every decode failed.
					iv.post(new Runnable() {
						public void run() {
							callback.imageLoad(iv, thumb, sourcePath);
						}
					});
				}
			}
		}.start();
	}

	public void displayBmp(final ImageView iv, final String userId,
			final boolean isGroup) {
		if (TextUtils.isEmpty(userId)) {
			JYLog.e(TAG, "no paths pass in");
			iv.setImageBitmap(GlobalUtil.getDefaultIcon(iv.getContext()));
			return;
		}

		// A hit returns at once; on a miss the default icon stays visible until the background
		// decode posts its result.
		Bitmap bmp = JYApplication.ICON_CACHE.getBitmapFromMemCache(userId);
		if (bmp != null) {
			iv.setImageBitmap(bmp);
			JYLog.println(userId + "头像缓存中拿出来 isGroup - " + isGroup);
			return;
		}
		iv.setImageBitmap(GlobalUtil.getDefaultIcon(iv.getContext()));
		new Thread() {
			Bitmap thumb;

			@Override
			public void run() {
				try {
					// Group avatars come from the group image table as raw bytes; contact avatars
					// come from the icon data of the contact's detail row.
					if (isGroup) {
						byte[] buffer = DBManager.getInstance().getGroupImg(
								userId);
						if (buffer != null) {
							thumb = BitmapFactory.decodeByteArray(buffer, 0,
									buffer.length);
						}
					} else {
						Contacts receiverBean = DBManager.getInstance()
								.selectForDetail(userId);
						if (receiverBean != null) {
							byte[] receiverIconData = receiverBean
									.getIconData();
							if (receiverIconData != null) {
								thumb = PictureParseUtil.getInstance()
										.Bytes2Bitmap(receiverIconData);
							}
						}
					}
				} catch (Exception e) {
				}

				// Falling back to the bundled head image means something is always cached, so
				// later calls for this userId hit the cache and do not query the database again.
				if (thumb == null) {
					thumb = BitmapFactory.decodeResource(iv.getResources(),
							R.drawable.icon_df_headimg);
				}

				final Bitmap bm = PictureUtil.getRoundedCornerBitmap(thumb, 15);
				JYApplication.ICON_CACHE.addBitmapToMemoryCache(userId, bm);
				iv.post(new Runnable() {
					public void run() {
						iv.setImageBitmap(bm);
					}
				});
			}
		}.start();
	}

	/**
	 * A null buffer shows the default icon and caches nothing. The cache is checked before the
	 * buffer is decoded, so a new buffer for an already cached userId does not replace the stored
	 * icon.
	 */
	public static void displayBmp(final ImageView iv, final String userId,
			final byte[] buffer) {

		if (buffer == null) {
			iv.setImageBitmap(GlobalUtil.getDefaultIcon(iv.getContext()));
			return;
		}

		Bitmap bmp = JYApplication.ICON_CACHE.getBitmapFromMemCache(userId);
		if (bmp != null) {
			iv.setImageBitmap(bmp);
			JYLog.println(userId + "头像缓存中拿出来  通讯录头像");
			return;
		}
		iv.setImageBitmap(GlobalUtil.getDefaultIcon(iv.getContext()));
		new Thread() {
			Bitmap thumb;

			@Override
			public void run() {
				try {
					thumb = PictureParseUtil.getInstance().Bytes2Bitmap(buffer);
				} catch (Exception e) {
				}

				if (thumb == null) {
					thumb = BitmapFactory.decodeResource(iv.getResources(),
							R.drawable.icon_df_headimg);
				}

				final Bitmap bm = PictureUtil.getRoundedCornerBitmap(thumb, 15);
				JYApplication.ICON_CACHE.addBitmapToMemoryCache(userId, bm);
				iv.post(new Runnable() {
					public void run() {
						iv.setImageBitmap(bm);
					}
				});
			}
		}.start();
	}

	/**
	 * Two passes: the first decodes bounds only, and the second decodes pixels. The stream is
	 * reopened because the first pass consumed it. For example, at 1000x600 the shift grows until
	 * 1000>>2=250 and 600>>2=150 are both at most 256, so inSampleSize is 4 and the result is
	 * about 250x150.
	 */
	public Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		int size = 256;
		while ((options.outWidth >> i > size)
				|| (options.outHeight >> i > size)) {
			i++;
		}

		in = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize = (int) Math.pow(2.0D, i);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

}
