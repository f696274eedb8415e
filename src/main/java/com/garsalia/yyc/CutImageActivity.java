/*
 * Lets the user pan and pinch-zoom a picture from the "path" extra under a centred square frame,
 * and returns the framed part as JPEG bytes. One Matrix is shared: onTouch edits it, the ImageView
 * draws with it and getCutImage crops with it, so the crop matches what is on screen.
 */
package com.garsalia.yyc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.garsalia.frame.JYActivity;

import java.io.ByteArrayOutputStream;

/**
 * 裁剪头像：拖动、两指缩放图片，把中间方框内的部分作为头像返回
 * 返回 resultCode 2，extras "bitmap" 为裁剪后的图片(byte[])
 */
public class CutImageActivity extends JYActivity implements View.OnTouchListener {

	/**
	 * The result code is 2, not RESULT_OK, so callers must compare resultCode with this constant.
	 */
	public static final int RESULT_CUT_IMAGE = 2;
	/** 返回头像的最大边长 */
	private static final int MAX_OUTPUT_SIZE = 300;

	private ImageView img_cutimg;
	private View clipview;
	private Button btn_saveCutImg;

	private Bitmap bitmap;
	private Matrix matrix = new Matrix();
	/**
	 * Snapshot taken when a gesture starts; each move rebuilds from it using the total change
	 * since then, not the last step.
	 */
	private Matrix savedMatrix = new Matrix();
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode = NONE;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v4_activity_cutimage);
		img_cutimg = (ImageView) findViewById(R.id.img_cutimg);
		clipview = findViewById(R.id.clipview);
		btn_saveCutImg = (Button) findViewById(R.id.btn_saveCutImg);

		String path = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			path = extras.getString("path");
		}
		// A missing path or an undecodable file shows a toast and finishes; the return keeps the
		// rest of setup away from a null bitmap.
		bitmap = path == null ? null : decodeBitmap(path);
		if (bitmap == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		img_cutimg.setImageBitmap(bitmap);
		img_cutimg.setScaleType(ImageView.ScaleType.MATRIX);
		img_cutimg.setOnTouchListener(this);

		img_cutimg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// View sizes are zero before the first layout; removing the listener first stops
				// later layouts from resetting the user's pan and zoom.
				img_cutimg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				initClipAndImage();
			}
		});

		btn_saveCutImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				byte[] data = getCutImage();
				Intent intent = new Intent();
				intent.putExtra("bitmap", data);
				setResult(RESULT_CUT_IMAGE, intent);
				finish();
			}
		});
	}

	/**
	 * 按屏幕大小采样读取图片
	 */
	private Bitmap decodeBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass reads only the bounds. The sample doubles while one more halving would still
		// leave a side at least as long as the screen's longer side; for example, 4000x3000 on a
		// 1920 screen stops at 2 (2000, then 1000).
		BitmapFactory.decodeFile(path, options);
		int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= maxSide || options.outHeight / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 裁剪框为居中的正方形；图片缩放到刚好盖住裁剪框并居中
	 */
	private void initClipAndImage() {
		int w = img_cutimg.getWidth();
		int h = img_cutimg.getHeight();
		// The frame is four fifths of the shorter side, so a 1080x1600 view gives 864.
		int side = Math.min(w, h) * 4 / 5;
		ViewGroup.LayoutParams lp = clipview.getLayoutParams();
		lp.width = side;
		lp.height = side;
		if (lp instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) lp).gravity = android.view.Gravity.CENTER;
		}
		clipview.setLayoutParams(lp);

		float scale = Math.max((float) side / bitmap.getWidth(), (float) side / bitmap.getHeight());
		// Takes the larger of the cover-the-frame and fit-in-view scales. Side 864 with a
		// 2000x1500 bitmap gives max(0.432, 0.576) = 0.576 against a fit of 0.54, so the image is
		// 1152x864, centred at (-36, 368).
		scale = Math.max(scale, Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight()));
		matrix.setScale(scale, scale);
		matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
		img_cutimg.setImageMatrix(matrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Fingers closer than 10 px are ignored, so the later ratio never divides by a
			// near-zero spread.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM && event.getPointerCount() > 1) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// For example, a spread growing from 200 px to 300 px scales by 1.5 about mid.
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		default:
			break;
		}
		img_cutimg.setImageMatrix(matrix);
		return true;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 取出裁剪框内的图像，压缩成JPEG
	 */
	private byte[] getCutImage() {
		int side = clipview.getWidth();
		// This is the frame's offset in the image view's coordinates, which the matrix maps into,
		// when both views share a parent.
		int left = clipview.getLeft() - img_cutimg.getLeft();
		int top = clipview.getTop() - img_cutimg.getTop();
		// Output is capped at 300 px: an 864 px frame gives an outScale of about 0.347, and
		// smaller frames keep a scale of 1.
		int outSize = Math.min(side, MAX_OUTPUT_SIZE);
		float outScale = (float) outSize / side;

		Bitmap out = Bitmap.createBitmap(outSize, outSize, Bitmap.Config.RGB_565);
		android.graphics.Canvas canvas = new android.graphics.Canvas(out);
		// RGB_565 has no alpha, so white shows wherever the image does not reach the frame.
		canvas.drawColor(0xFFFFFFFF);
		Matrix drawMatrix = new Matrix(matrix);
		drawMatrix.postTranslate(-left, -top);
		drawMatrix.postScale(outScale, outScale);
		canvas.drawBitmap(bitmap, drawMatrix, new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		out.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		out.recycle();
		return baos.toByteArray();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onCreate can finish with no bitmap; the view drops the bitmap first so nothing draws it
		// after it is recycled.
		if (bitmap != null && !bitmap.isRecycled()) {
			img_cutimg.setImageBitmap(null);
			bitmap.recycle();
		}
	}
}
