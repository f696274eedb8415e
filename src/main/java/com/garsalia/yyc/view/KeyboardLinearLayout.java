/*
 * A LinearLayout that infers whether the soft keyboard is shown from its own height changes and
 * reports this to one listener. The first size change records a baseline height and reports INIT.
 * After that, the baseline only ever grows: any height below it reports SHOW, and returning to it
 * while shown reports HIDE.
 */
package com.garsalia.yyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 监听软键盘显示/隐藏的LinearLayout（根据控件高度变化判断）
 */
public class KeyboardLinearLayout extends LinearLayout {

	public static final int KEYBOARD_STATE_INIT = -1;
	public static final int KEYBOARD_STATE_HIDE = -2;
	public static final int KEYBOARD_STATE_SHOW = -3;

	private boolean mHasInit = false;
	private boolean mHasKeyboard = false;
	private int mHeight;
	private onKybdsChangeListener mListener;

	public KeyboardLinearLayout(Context context) {
		super(context);
	}

	public KeyboardLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A listener set after the first size change never receives INIT.
	 */
	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!mHasInit) {
			mHasInit = true;
			mHeight = h;
			if (mListener != null) {
				mListener.onKeyBoardStateChange(KEYBOARD_STATE_INIT);
			}
			return;
		}
		// The baseline keeps the largest height seen. If the view grows from 1800 to 1900 with no
		// keyboard, 1900 becomes the new baseline.
		mHeight = mHeight < h ? h : mHeight;
		// With a baseline of 1800, shrinking to 1000 reports SHOW. Each further shrink while below
		// the baseline reports SHOW again.
		if (mHeight > h) {
			// 高度变小：键盘弹出
			mHasKeyboard = true;
			if (mListener != null) {
				mListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
			}
		} else if (mHasKeyboard && mHeight == h) {
			// 恢复原高度：键盘收起
			mHasKeyboard = false;
			if (mListener != null) {
				mListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
			}
		}
	}

	public interface onKybdsChangeListener {
		public void onKeyBoardStateChange(int state);
	}
}
