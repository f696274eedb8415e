/*
 * Builds a RotateAnimation with a linear interpolator that holds its final angle once it finishes.
 */
package com.garsalia.frame.common;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 动画工具类
 */
public class JYAnimationUtils {
	/**
	 * 生成旋转动画
	 * 
	 * @param fromDegrees
	 *            , 起始角度
	 * @param toDegrees
	 *            , 结束角度
	 * @param pivotXType
	 *            , 横向旋转方式
	 * @param pivotXValue
	 *            , 横向旋转百分比
	 * @param pivotYType
	 *            , 纵向选择方式
	 * @param pivotYValue
	 *            , 纵向旋转百分比
	 * @param time
	 *            , 时间
	 */
	public static RotateAnimation SetRotateAnimation(float fromDegrees,
			float toDegrees, int pivotXType, float pivotXValue, int pivotYType,
			float pivotYValue, int time) {
		// Type code 1 means relative to the view itself; 0 and any other value fall back to
		// relative to the parent.
		int xType = Animation.RELATIVE_TO_PARENT;
		int yType = Animation.RELATIVE_TO_PARENT;
		if (pivotXType == 0) {
			xType = Animation.RELATIVE_TO_PARENT;
		} else if (pivotXType == 1) {
			xType = Animation.RELATIVE_TO_SELF;
		}

		if (pivotYType == 0) {
			yType = Animation.RELATIVE_TO_PARENT;
		} else if (pivotYType == 1) {
			yType = Animation.RELATIVE_TO_SELF;
		}

		RotateAnimation ra = new RotateAnimation(fromDegrees, toDegrees,
				xType,pivotXValue,yType,pivotYValue);
		ra.setInterpolator(new LinearInterpolator());
		// setDuration takes milliseconds, so time is a duration in ms.
		ra.setDuration(time);
		ra.setFillAfter(true);
		return ra;
	}
}
