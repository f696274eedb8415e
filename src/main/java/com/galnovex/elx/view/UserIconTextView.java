/*
 * Text view that shows a name's first character over a round background tinted with a given color.
 */
package com.galnovex.elx.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garsalia.yyc.R;
import com.galnovex.elx.util.CommUtil;

public class UserIconTextView extends TextView {
	public UserIconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UserIconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserIconTextView(Context context) {
		super(context);
	}
	
	public void setCText(String text, String colorNumber) {
		String textStr = text;
		// Keeps only the first character; empty input, as CommUtil.isEmpty judges it, is shown
		// unchanged.
		if (!CommUtil.isEmpty(textStr))
			textStr = String.valueOf(textStr.charAt(0));
		
		super.setText(textStr);
		
		int color = CommUtil.getColor(colorNumber);
		// mutate gives this view its own drawable state, so the color filter does not tint other
		// uses of the same resource.
		Drawable c = (Drawable) getContext().getResources().getDrawable(R.drawable.n_addressbook_round_bg).mutate();
		c.setColorFilter(color, PorterDuff.Mode.SRC_OVER);
		setBackgroundDrawable(c);
	}

}
