/*
 * Edit text whose constructors each call initHint, which rewraps any existing hint in a span
 * fixing its size, then sets a gray highlight color.
 */
package com.galnovex.elx.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 
 * @description 修改hint字体大小
 * 
 */
public class HintEditText extends EditText
{

	public HintEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initHint();
	}

	public HintEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initHint();
	}

	public HintEditText(Context context)
	{
		super(context);
		initHint();
	}

	public void initHint()
	{
		if (getHint() != null)
		{
			SpannableString ss = new SpannableString(getHint());
			// True makes 14 a density-independent size, and the span covers the whole hint from
			// index 0 to its length.
			AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
			ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			setHint(new SpannedString(ss));
		}
		// Runs with or without a hint.
		int hintColor = Color.parseColor("#999999");
		setHighlightColor(hintColor);
	}

}
