/*
 * A vertical alphabet index strip that draws A to Z plus # in equal-height rows and reports the
 * letter under the finger to a listener. onDraw computes the text size and each letter's x offset
 * once, caching them in letterOffsets and itemHeight. dispatchTouchEvent maps the touch y to a row
 * index and keeps it highlighted through click until the finger lifts. Fade-in helpers and
 * Runnables that fade out the bar or an overlay TextView let callers show both and hide them
 * later, for example by posting the Runnables with a delay.
 */
package com.garsalia.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

public class JYSideBar extends View {
	static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index of the highlighted letter, or -1 when none is highlighted.
	 */
	int click = -1;
	/**
	 * Number of rows, 27, one for each entry in LETTERS.
	 */
	final int position = LETTERS.length;
	Paint paint = new Paint();
	String bgC = "#40000000";
	String fontC_NO = "#000000";
	String fontC_YES = "#00b38a";
	float[] letterOffsets = new float[position];
	/**
	 * 0 means the metrics are not yet computed. onDraw fills this on the first draw only, so a
	 * later size change keeps the old values.
	 */
	float itemHeight = 0;

	public class HideSidebar implements Runnable {
		@Override
		public void run() {
			// The fade ends at alpha 0 and keeps that value because of fill-after; visibility is
			// set to GONE right after the fade starts.
			AlphaAnimation alphaAnimation = SetAlphaAnimation(1, 0, 400);
			JYSideBar.this.startAnimation(alphaAnimation);
			JYSideBar.this.setVisibility(GONE);
		}
	}

	public class HideOverlay implements Runnable {
		private TextView overlay;

		public HideOverlay(TextView textView) {
			this.overlay = textView;
		}

		@Override
		public void run() {
			AlphaAnimation alphaAnimation = SetAlphaAnimation(1, 0, 400);
			overlay.startAnimation(alphaAnimation);
			overlay.setVisibility(GONE);
		}
	}

	public JYSideBar(Context context) {
		super(context);
	}

	public JYSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JYSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.parseColor(bgC));
		// First-draw setup. For example, a height of 540 gives singleHeight 20. If the default
		// font measures 14, then 20 > 14 and the text size becomes 18; otherwise it is the font
		// height minus 2.
		if (0 == itemHeight) {
			int singleHeight = getHeight() / position;
			Paint.FontMetrics fm = paint.getFontMetrics();
			int fontheight = (int) FloatMath.ceil(fm.descent - fm.ascent);
			if (singleHeight > fontheight) {
				fontheight = singleHeight - 2;
			} else {
				fontheight = fontheight - 2;
			}
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(fontheight);

			int width = getWidth();
			for (int i = 0; i < position; i++) {
				// Centers each letter by offsetting it by half the width left over beside it.
				float xPos = (width - paint.measureText(LETTERS[i])) * 0.5f;
				letterOffsets[i] = xPos;
			}
			itemHeight = singleHeight;
		}
		for (int i = 0; i < position; i++) {
			if (i == click) {
				paint.setColor(Color.parseColor(fontC_YES));
				paint.setFakeBoldText(true);
			} else {
				paint.setColor(Color.parseColor(fontC_NO));
				paint.setFakeBoldText(false);
			}
			// Row i's baseline sits at the bottom of that row, itemHeight * (i + 1).
			canvas.drawText(LETTERS[i], letterOffsets[i], itemHeight * (i + 1), paint);
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = click;
		// Maps y to a row. For example, y = 100 in a 540 px view gives 100 / 540 * 27 = 5, which
		// is "F". Touches outside the view give values below 0 or 27 and above, which the range
		// checks drop.
		final int c = (int) (y / getHeight() * position);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The listener fires only when the row changes. Without a listener, click never
			// changes and no row is highlighted.
			if (oldChoose != c) {
				if (onTouchingLetterChangedListener != null) {
					if (c >= 0 && c < position) {
						onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
						click = c;
						invalidate();
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldChoose != c) {
				if (onTouchingLetterChangedListener != null) {
					if (c >= 0 && c < position) {
						onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
						click = c;
						invalidate();
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Lifting the finger clears the highlight and redraws.
			click = -1;
			invalidate();
			break;
		}
		// Returns true for every event, so the whole gesture is consumed and later MOVE and UP
		// events keep arriving here.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	// 向外公开的方法
	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 设置控件背景色
	 * 
	 * @param bgColor
	 */
	public void setBgCoror(String bgColor) {
		// The color string is parsed with Color.parseColor on each draw, so a malformed value
		// fails there rather than here. The change shows on the next redraw.
		bgC = bgColor;
	}

	/**
	 * 设置非选择项字体颜色
	 * 
	 * @param unselectedFontColor
	 */
	public void setUnselectedFontColor(String unselectedFontColor) {
		fontC_NO = unselectedFontColor;
	}

	/**
	 * 设置选择项字体颜色
	 * 
	 * @param selectedFontColor
	 */
	public void setSelectedFontColor(String selectedFontColor) {
		fontC_YES = selectedFontColor;
	}

	/**
	 * 显示滑动提示框
	 * 
	 * @param overlay
	 * @param duration 单位毫秒
	 */
	public void showOverlay(final TextView overlay, int duration) {
		// Fades in only when the overlay is not already visible, so repeated calls during a drag
		// do not restart the animation.
		if (overlay.getVisibility() != View.VISIBLE) {
			overlay.setVisibility(View.VISIBLE);
			AlphaAnimation alphaAnimation = SetAlphaAnimation(0, 1, duration);
			overlay.startAnimation(alphaAnimation);
		}
	}

	/**
	 * 显示SideBar
	 * @param duration 单位毫秒
	 */
	public void showSidebar(int duration){
		this.setVisibility(View.VISIBLE);
		AlphaAnimation alphaAnimation = SetAlphaAnimation(0, 1, duration);
		this.startAnimation(alphaAnimation);
	}

	/**
	 * 设置SideBar字母选择接口
	 */
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	/**
	 * 获取隐藏SideBar的Runnable
	 * 
	 * @return
	 */
	public HideSidebar getHideSideBarRunable() {
		return new HideSidebar();

	}

	/**
	 * 获取隐藏Overlay提示框的Runnable
	 * 
	 * @return
	 */
	public HideOverlay getHideOverlayRunable(TextView textView) {
		return new HideOverlay(textView);
	}

	/**
	 * 设置渐变动画
	 * 
	 * @param fromAlpha
	 *            渐变的起始透明度
	 * @param toAlpha
	 *            渐变的结束透明度
	 * @param time
	 *            渐变时长 单位ms
	 * @return
	 */
	private static AlphaAnimation SetAlphaAnimation(float fromAlpha,
			float toAlpha, int time) {
		AlphaAnimation aa = new AlphaAnimation(fromAlpha, toAlpha);
		aa.setDuration(time);
		// Fill-after keeps the end alpha once the animation finishes.
		aa.setFillAfter(true);
		return aa;
	}

}
