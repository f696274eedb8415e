/*
 * Reads the device's MediaStore images into albums keyed by bucket id and keeps the result in a
 * singleton. init must run first to obtain the ContentResolver that both queries use.
 * getImagesBucketList builds on the first call or on refresh: it loads an image-id to
 * thumbnail-path map, then walks every image newest first, creating an ImageBucket the first time
 * a bucket id appears and appending one FileItemBean per image. Each call returns a new list, but
 * the bucket objects in it are shared.
 */
package com.garsalia.frame.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.garsalia.frame.filechoose.FileItemBean;
import com.garsalia.frame.log.JYLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册帮助类: reads the device images from MediaStore and groups them by album (bucket). Runs on a
 * worker thread.
 */
public class AlbumHelper {
	private static final String TAG = "AlbumHelper";
	private static AlbumHelper instance;

	private ContentResolver cr;
	/**
	 * Keys are image ids as text, because the images query reads its id with getString and looks
	 * it up here.
	 */
	private final HashMap<String, String> thumbnailList = new HashMap<String, String>();
	/**
	 * Keeps insertion order, so albums come out in the order of their newest image, since the
	 * query sorts by DATE_ADDED descending.
	 */
	private final LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// The application context keeps the singleton from holding an activity; later calls keep
		// the first resolver.
		if (cr == null) {
			cr = context.getApplicationContext().getContentResolver();
		}
	}

	/** image id -> thumbnail path */
	private void getThumbnail() {
		thumbnailList.clear();
		String[] projection = { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
		Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
		if (cur == null) {
			return;
		}
		try {
			int idColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
			int dataColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
			while (cur.moveToNext()) {
				// Read with getInt and turned to text so the key matches the images query's id
				// string, e.g. 42 becomes "42"; a second thumbnail row for the same image replaces
				// the first.
				thumbnailList.put(String.valueOf(cur.getInt(idColumn)), cur.getString(dataColumn));
			}
		} finally {
			cur.close();
		}
	}

	private void buildImagesBucketList() {
		bucketList.clear();
		getThumbnail();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cur == null) {
			// Marked as built even on a null cursor, so later calls return the empty list until a
			// refresh is asked for.
			hasBuildImagesBucketList = true;
			return;
		}
		try {
			int idColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int dataColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			int bucketNameColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int bucketIdColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
			while (cur.moveToNext()) {
				String id = cur.getString(idColumn);
				String path = cur.getString(dataColumn);
				String bucketName = cur.getString(bucketNameColumn);
				String bucketId = cur.getString(bucketIdColumn);
				// Rows without a file path are neither added nor counted.
				if (path == null) {
					continue;
				}
				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.imageList = new ArrayList<FileItemBean>();
					bucket.bucketName = bucketName;
					bucketList.put(bucketId, bucket);
				}
				bucket.count++;
				FileItemBean imageItem = new FileItemBean();
				imageItem.setImageId(id);
				imageItem.setImagePath(path);
				// Null when MediaStore has no thumbnail row for this image id.
				imageItem.setThumbnailPath(thumbnailList.get(id));
				bucket.imageList.add(imageItem);
			}
		} finally {
			cur.close();
		}
		// Not reached when a column lookup throws, so the flag stays false and the next call
		// rebuilds.
		hasBuildImagesBucketList = true;
		JYLog.i(TAG, "albums: " + bucketList.size());
	}

	/**
	 * @param refresh
	 *            read MediaStore again instead of returning the last result
	 */
	public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
		// synchronized keeps two threads from clearing and refilling the shared maps at the same
		// time.
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		return new ArrayList<ImageBucket>(bucketList.values());
	}
}
