/*
 * A Gallery that turns each fling into a one-item step by sending a DPAD key press instead of a
 * momentum scroll.
 */
package com.garsalia.yyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 每次滑动只移动一张图片的Gallery
 */
@SuppressWarnings("deprecation")
public class ChanjetGallery extends Gallery {

	public ChanjetGallery(Context context) {
		super(context);
	}

	public ChanjetGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChanjetGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 以方向键代替惯性滑动，一次只翻一页
		boolean toLeft = e1 != null && e2 != null ? e2.getX() > e1.getX() : velocityX > 0;
		onKeyDown(toLeft ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
