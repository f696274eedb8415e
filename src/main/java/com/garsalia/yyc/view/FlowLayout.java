/*
 * Lays out children left to right and wraps them into rows. onMeasure does all the placement work:
 * it measures each visible child and stores its offset, relative to the padding, in the child's
 * own LayoutParams x/y. onLayout only reads those offsets, so it relies on a measure pass having
 * run first. Horizontal spacing can be set per child or come from the layout, and vertical spacing
 * is added between rows. A child flagged breakLine ends its row.
 */
package com.garsalia.yyc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.garsalia.yyc.R;

/**
 * 流式布局：子控件从左到右排列，一行放不下时自动换行
 */
public class FlowLayout extends ViewGroup {

	private int mHorizontalSpacing = 0;
	private int mVerticalSpacing = 0;

	/**
	 * This constructor reads no attributes, so both spacings stay 0.
	 */
	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
		try {
			mHorizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
			mVerticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
		} finally {
			// The TypedArray is recycled in finally, so it is released even if reading throws.
			a.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxLineWidth = widthSize - getPaddingLeft() - getPaddingRight();
		// When the width is UNSPECIFIED, width never causes a wrap; only breakLine does.
		boolean limited = widthMode != MeasureSpec.UNSPECIFIED;

		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int height = 0;
		boolean breakNext = false;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// A per-child value of -1, the default, falls back to the layout-wide spacing.
			int spacing = lp.horizontalSpacing >= 0 ? lp.horizontalSpacing : mHorizontalSpacing;
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			// lineWidth already includes the spacing after the previous child. With a max of 300,
			// spacing 10 and widths 100, 100, 100, the x positions are 0 and 110, and the third
			// child wraps because 220 + 100 > 300. The lineWidth > 0 test means a child wider than
			// the row still takes a row of its own instead of leaving an empty row.
			if (lineWidth > 0 && (breakNext || (limited && lineWidth + childWidth > maxLineWidth))) {
				// 换行
				height += lineHeight + mVerticalSpacing;
				usedWidth = Math.max(usedWidth, lineWidth);
				lineWidth = 0;
				lineHeight = 0;
			}
			lp.x = lineWidth;
			lp.y = height;
			// The spacing is added after every child, so the last row's width and usedWidth
			// include one trailing spacing.
			lineWidth += childWidth + spacing;
			lineHeight = Math.max(lineHeight, childHeight);
			breakNext = lp.breakLine;
		}
		// The last row is never closed inside the loop, so its height is added here.
		height += lineHeight;
		usedWidth = Math.max(usedWidth, lineWidth);

		int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int totalHeight = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, totalHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int left = getPaddingLeft() + lp.x;
			int top = getPaddingTop() + lp.y;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// This check means the casts to LayoutParams in onMeasure and onLayout cannot fail for
		// children the framework has accepted.
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Only width and height are copied, so params converted from another type get the default
		// spacing (-1) and breakLine false.
		return new LayoutParams(p.width, p.height);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		/**
		 * These are written by onMeasure and read by onLayout; they are not taken from XML.
		 */
		int x;
		int y;
		/** 为-1时使用FlowLayout的horizontalSpacing */
		public int horizontalSpacing = -1;
		/** 为true时该控件之后换行 */
		public boolean breakLine = false;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);
			try {
				horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_horizontalSpacing, -1);
				breakLine = a.getBoolean(R.styleable.FlowLayout_LayoutParams_layout_breakLine, false);
			} finally {
				a.recycle();
			}
		}

		public LayoutParams(int w, int h) {
			super(w, h);
		}
	}
}
