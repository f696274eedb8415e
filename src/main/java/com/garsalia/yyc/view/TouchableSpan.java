/*
 * Abstract character style that updates the text's appearance and also takes touch events, leaving
 * both the paint update and the touch handling to subclasses.
 */
package com.garsalia.yyc.view;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.view.MotionEvent;
import android.view.View;

/**
 * 具有点击效果的span
 */
public abstract class TouchableSpan extends CharacterStyle implements UpdateAppearance{

	public abstract void updateDrawState(TextPaint ds);
	public abstract boolean onTouch(View widget, MotionEvent event);
	
}
