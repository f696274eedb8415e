/*
 * Slides a view in or out by animating its bottom margin inside a LinearLayout. The constructor
 * reads the current visibility to choose a direction: a hidden view is measured, given a negative
 * margin equal to its height and made visible, while a shown view collapses by its current height.
 * applyTransformation then moves the margin between the two values on each frame, and the final
 * frame hides a collapsed view and restores its margin.
 */
package com.garsalia.yyc.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * 展开/收起动画：通过改变bottomMargin让控件从上方滑出或收回，
 * 显示中的控件收起后隐藏，隐藏的控件先显示再展开
 */
public class ExpandAnimation extends Animation {

	private View mAnimatedView;
	private LinearLayout.LayoutParams mViewLayoutParams;
	private int mMarginStart;
	private int mMarginEnd;
	private boolean mIsVisibleAfter = false;
	private boolean mWasEndedAlready = false;

	/**
	 * @param view 要展开/收起的控件（父控件为LinearLayout）
	 * @param duration 动画时长(毫秒)
	 */
	public ExpandAnimation(View view, int duration) {
		setDuration(duration);
		mAnimatedView = view;
		// The cast requires LinearLayout.LayoutParams; any other params type throws
		// ClassCastException.
		mViewLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();

		mIsVisibleAfter = view.getVisibility() != View.VISIBLE;
		if (mIsVisibleAfter) {
			// 隐藏的控件需先测量出高度，从负的高度展开到0
			view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// For a measured height of 120 px, the margin starts at -120, which pushes the view
			// out of sight, and it then animates to 0.
			mMarginStart = -view.getMeasuredHeight();
			mMarginEnd = 0;
			mViewLayoutParams.bottomMargin = mMarginStart;
			view.setVisibility(View.VISIBLE);
		} else {
			mMarginStart = mViewLayoutParams.bottomMargin;
			// A shown view 80 px tall with a margin of 0 ends at -80.
			mMarginEnd = mMarginStart - view.getHeight();
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			// Moving from -120 to 0, an interpolated time of 0.5 gives -120 + (120 * 0.5) = -60.
			mViewLayoutParams.bottomMargin = mMarginStart + (int) ((mMarginEnd - mMarginStart) * interpolatedTime);
			mAnimatedView.requestLayout();
		} else if (!mWasEndedAlready) {
			mViewLayoutParams.bottomMargin = mMarginEnd;
			if (!mIsVisibleAfter) {
				mAnimatedView.setVisibility(View.GONE);
				// 恢复原来的margin，下次展开时重新计算
				mViewLayoutParams.bottomMargin = mMarginStart;
			}
			mAnimatedView.requestLayout();
			mWasEndedAlready = true;
		}
	}
}
