/*
 * A LinkMovementMethod that gives touch events to the TouchableSpan under the finger. On
 * ACTION_DOWN it finds that span, selects its text range and forwards the event to it. Later
 * events go to the same span until UP or CANCEL clears the pressed span and the selection. When no
 * span was hit, the base LinkMovementMethod handles the event.
 */
package com.garsalia.yyc.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 把触摸事件交给手指下的TouchableSpan处理，其余情况同LinkMovementMethod
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {

	/**
	 * The span hit by the last DOWN. Events keep going to it even after the finger leaves its
	 * text.
	 */
	private TouchableSpan mPressedSpan;

	@Override
	public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			mPressedSpan = getTouchableSpan(textView, spannable, event);
			if (mPressedSpan != null) {
				Selection.setSelection(spannable, spannable.getSpanStart(mPressedSpan),
						spannable.getSpanEnd(mPressedSpan));
				return mPressedSpan.onTouch(textView, event);
			}
		} else if (mPressedSpan != null) {
			// A local copy is kept because the field is cleared before the final UP or CANCEL is
			// forwarded.
			TouchableSpan span = mPressedSpan;
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mPressedSpan = null;
				Selection.removeSelection(spannable);
			}
			return span.onTouch(textView, event);
		}
		return super.onTouchEvent(textView, spannable, event);
	}

	private TouchableSpan getTouchableSpan(TextView textView, Spannable spannable, MotionEvent event) {
		// The touch point is moved into layout coordinates by removing the total padding and
		// adding the current scroll.
		int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
		int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
		Layout layout = textView.getLayout();
		if (layout == null) {
			return null;
		}
		int line = layout.getLineForVertical(y);
		// getOffsetForHorizontal returns the nearest character offset, so a touch past the end of
		// a line maps to that line's last offset. A zero-width query returns spans that touch that
		// offset, and the first one found is used.
		int off = layout.getOffsetForHorizontal(line, x);
		TouchableSpan[] spans = spannable.getSpans(off, off, TouchableSpan.class);
		return spans.length > 0 ? spans[0] : null;
	}
}
