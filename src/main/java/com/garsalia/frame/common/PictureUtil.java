/*
 * Static bitmap helpers. Sampled decoding takes two passes: the first reads only the bounds,
 * calculateInSampleSize derives a whole sample factor from the ratio to the requested size, the
 * second decodes at that factor, and fitInto can scale the result down further. Other helpers clip
 * a bitmap to rounded corners, lay several bitmaps out in a grid, rotate a file in place by its
 * EXIF orientation, and save or delete images.
 */
package com.garsalia.frame.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Bitmap helpers: sampled decoding, rounded avatars, group icons, EXIF rotation and saving.
 */
public class PictureUtil {
	/** 发送大图的最大尺寸 */
	private static final int MAX_WIDTH = 480, MAX_HEIGHT = 800;

	/**
	 * 圆角图片
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		// A transparent background keeps the area outside the rounded rectangle clear.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps the bitmap's pixels only where the black rounded rectangle was drawn, so
		// the image is clipped to it and the black itself never shows.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 压缩图片,用于上传 (about 480x800)
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass only fills outWidth and outHeight; no pixels are decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
		options.inJustDecodeBounds = false;
		// Null when the file is missing or is no image.
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Sampled decode of a file to about width x height; with fitSize the result is also scaled to
	 * fit inside width x height, keeping its aspect ratio.
	 */
	public static Bitmap getSmallBitmap(String filePath, int width, int height, boolean fitSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		return fitSize ? fitInto(bitmap, width, height) : bitmap;
	}

	/**
	 * Same as {@link #getSmallBitmap(String, int, int, boolean)} for image bytes.
	 */
	public static Bitmap getSmallBitmap(byte[] data, int width, int height, boolean fitSize) {
		if (data == null || data.length == 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		return fitSize ? fitInto(bitmap, width, height) : bitmap;
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// No sampling when a requested side is zero or less, or when the image already fits.
		if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
			int heightRatio = Math.round((float) height / (float) reqHeight);
			int widthRatio = Math.round((float) width / (float) reqWidth);
			// The smaller ratio keeps both sides at or above the request; e.g. 3000x4000 for
			// 480x800 gives widthRatio round(6.25)=6 and heightRatio round(5.0)=5, so the factor
			// is 5, which the decoder may round down to a power of two.
			inSampleSize = Math.max(1, Math.min(heightRatio, widthRatio));
		}
		return inSampleSize;
	}

	private static Bitmap fitInto(Bitmap bitmap, int width, int height) {
		if (bitmap == null || (bitmap.getWidth() <= width && bitmap.getHeight() <= height)) {
			return bitmap;
		}
		// The tighter side decides; e.g. 600x900 into 480x800 gives min(0.8, 0.889)=0.8, so the
		// result is 480x720.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
		// createScaledBitmap can hand back the same object, so the source is recycled only when a
		// new bitmap was made.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * 资源图片转Bitmap
	 */
	public static Bitmap changeImageToBitMap(Context context, int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		if (bitmap == null) {
			// Not a bitmap file (e.g. a shape): draw the drawable instead.
			Drawable drawable = context.getResources().getDrawable(resId);
			// Drawables that report no intrinsic size are drawn on an 80x80 canvas.
			int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 80;
			int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 80;
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * 组合群头像: the member avatars in a grid (1 tile, 2x2 for up to 4, 3x3 for up to 9).
	 *
	 * @return null when there is nothing to draw
	 */
	public static Bitmap CombinationBitmaps(List<Bitmap> bitmaps, int width, int height) {
		if (bitmaps == null || bitmaps.isEmpty() || width <= 0 || height <= 0) {
			return null;
		}
		int count = Math.min(bitmaps.size(), 9);
		// One column for a single bitmap, two for 2 to 4, three for 5 to 9; rows is count divided
		// by columns, rounded up, e.g. 5 gives 3 columns and 2 rows.
		int columns = count == 1 ? 1 : (count <= 4 ? 2 : 3);
		int rows = (count + columns - 1) / columns;
		// The gap grows with width, with a minimum of 2; e.g. width 150 gives 3.
		int gap = Math.max(2, width / 50);
		// E.g. a 150x150 icon with 3 columns and gap 3 gives (150-12)/3 = 46 per cell.
		int cell = Math.min((width - gap * (columns + 1)) / columns, (height - gap * (columns + 1)) / columns);
		if (cell <= 0) {
			return null;
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.rgb(0xDD, 0xDD, 0xDD));
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		// Centres the rows vertically: 2 rows of 46 with a gap of 3 in a height of 150 give top =
		// (150-95)/2 = 27.
		int top = (height - rows * cell - (rows - 1) * gap) / 2;
		int drawn = 0;
		for (int i = 0; i < count; i++) {
			Bitmap b = bitmaps.get(i);
			// A null entry is skipped but keeps its slot, so that cell stays blank.
			if (b == null) {
				continue;
			}
			// The first row holds the remainder and is centred when it is not full.
			int first = count - (rows - 1) * columns;
			int row, col, inRow;
			// E.g. with 5 bitmaps, 3 columns and 2 rows, first is 5-3 = 2, so indices 0 and 1 fill
			// row 0 and indices 2 to 4 fill row 1.
			if (i < first) {
				row = 0;
				col = i;
				inRow = first;
			} else {
				row = 1 + (i - first) / columns;
				col = (i - first) % columns;
				inRow = columns;
			}
			// Each row is centred on its own cell count: two cells of 46 with a gap of 3 in a
			// width of 150 start at (150-95)/2 = 27.
			int left = (width - inRow * cell - (inRow - 1) * gap) / 2 + col * (cell + gap);
			int y = top + row * (cell + gap);
			canvas.drawBitmap(b, new Rect(0, 0, b.getWidth(), b.getHeight()), new Rect(left, y, left + cell, y + cell), paint);
			drawn++;
		}
		// Nothing was drawn when every entry was null, so the blank canvas is recycled and null is
		// returned.
		if (drawn == 0) {
			result.recycle();
			return null;
		}
		return result;
	}

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 根据EXIF信息旋转图片并覆盖原文件
	 */
	public static void changeAngle(String path) throws IOException {
		int degree = readPictureDegree(path);
		if (degree == 0) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// For 90 and 270 degrees the width and height of the copy are swapped.
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// Overwrites the original file. Bitmap.compress writes no EXIF data, so the rewritten file
		// loses its orientation tag and a later call reads 0 and returns early.
		FileOutputStream fos = new FileOutputStream(path);
		try {
			rotated.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} finally {
			fos.close();
		}
		// createBitmap can return the source itself, so it is recycled separately only when it is
		// a distinct object.
		if (rotated != bitmap) {
			rotated.recycle();
		}
		bitmap.recycle();
	}

	private static int readPictureDegree(String path) throws IOException {
		ExifInterface exif = new ExifInterface(path);
		// A mirrored or missing orientation counts as 0, so only the three plain rotations lead to
		// a rewrite.
		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		default:
			return 0;
		}
	}

	/**
	 * 删除临时文件 (the photo file of a cancelled capture)
	 */
	public static void deleteTempFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File file = new File(path);
		if (file.exists()) {
			// A file that is already gone is passed over without error.
			file.delete();
		}
	}

	/**
	 * 图片存放目录, created when missing
	 */
	public static File getFileDir() {
		// The folder sits under the external storage root; mkdirs also creates any missing
		// parents.
		File dir = new File(Environment.getExternalStorageDirectory(), "dyx/img");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 保存图片到系统相册
	 *
	 * @return true when the image was saved
	 */
	public static boolean saveImageToAlbum(Activity activity, Bitmap bitmap) {
		if (activity == null || bitmap == null) {
			return false;
		}
		try {
			// insertImage gives the new entry's URI as text, or null on failure; the title is
			// built from the current time in milliseconds, and exceptions also come back as false.
			String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
					"IMG_" + System.currentTimeMillis(), "");
			return uri != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
