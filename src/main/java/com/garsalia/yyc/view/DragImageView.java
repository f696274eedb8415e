/*
 * Image view for full-screen viewing. A single tap finishes the activity set through setmActivity.
 * When touch is enabled, a pinch scales between 1 and 4, a double tap switches between 1 and 2,
 * and a one-finger drag pans while zoomed in. Zoom and pan are applied through the view's own
 * scaleX/Y and translationX/Y, and every change is clamped by limitTranslation. onTouchEvent feeds
 * the tap detector before it checks enableTouch, so tap-to-close works even when zooming is off.
 */
package com.garsalia.yyc.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片控件（大图浏览）：
 * 两指缩放，放大后单指拖动，单击关闭所在的Activity
 */
public class DragImageView extends ImageView {

	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 4.0f;

	private Activity mActivity;
	private int screen_W;
	private int screen_H;
	private boolean enableTouch = false;

	private float scale = 1.0f;
	private float lastX;
	private float lastY;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public DragImageView(Context context) {
		super(context);
		init(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DragImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The new scale is clamped to [1, 4]. A scale of 3.5 times a factor of 1.5 gives
				// 5.25, which becomes 4.
				scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				setScaleX(scale);
				setScaleY(scale);
				limitTranslation();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mActivity != null) {
					mActivity.finish();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (enableTouch) {
					// 双击在原始大小和2倍之间切换
					scale = scale > MIN_SCALE ? MIN_SCALE : 2.0f;
					setScaleX(scale);
					setScaleY(scale);
					limitTranslation();
				}
				return true;
			}
		});
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	/**
	 * 是否允许缩放、拖动；关闭时恢复原始大小
	 */
	public void setEnableTouch(boolean enableTouch) {
		this.enableTouch = enableTouch;
		if (!enableTouch) {
			// Turning touch off also undoes any zoom and pan.
			reset();
		}
	}

	private void reset() {
		scale = 1.0f;
		setScaleX(1.0f);
		setScaleY(1.0f);
		setTranslationX(0);
		setTranslationY(0);
	}

	/**
	 * 拖动范围：放大后的图片边缘不离开屏幕（未知屏幕尺寸时用控件尺寸）
	 */
	private void limitTranslation() {
		// The view scales about its default center pivot, so half of the overflow can hang off
		// each side. With a width of 1080, screen_W of 1080 and scale 2, maxX = (2160 - 1080) / 2
		// = 540. At scale 1 the limit is 0, so the translation snaps back to 0.
		int w = screen_W > 0 ? Math.min(screen_W, getWidth()) : getWidth();
		int h = screen_H > 0 ? Math.min(screen_H, getHeight()) : getHeight();
		float maxX = Math.max(0, (getWidth() * scale - w) / 2f);
		float maxY = Math.max(0, (getHeight() * scale - h) / 2f);
		setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX())));
		setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY())));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tap detector is fed before the enableTouch check, and every event is consumed.
		gestureDetector.onTouchEvent(event);
		if (!enableTouch) {
			return true;
		}
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 记录仍留在屏幕上的手指位置（getRawX()只对应第一个触点）
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getRawX() + (event.getX(keep) - event.getX(0)) * getScaleX();
			lastY = event.getRawY() + (event.getY(keep) - event.getY(0)) * getScaleY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning only happens when zoomed in with one finger and no pinch in progress.
			// lastX/lastY are still updated on every move, so a later drag does not jump.
			if (scale > MIN_SCALE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				setTranslationX(getTranslationX() + event.getRawX() - lastX);
				setTranslationY(getTranslationY() + event.getRawY() - lastY);
				limitTranslation();
			}
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		default:
			break;
		}
		// 放大时由本控件处理拖动，不让ViewPager翻页
		if (getParent() != null) {
			// While zoomed in or using several fingers, the parent is asked not to intercept. At
			// scale 1 with one finger, the parent may take the swipe.
			getParent().requestDisallowInterceptTouchEvent(scale > MIN_SCALE || event.getPointerCount() > 1);
		}
		return true;
	}
}
