package com.garsalia.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that wraps its rows but grows no taller than {@link #setListViewHeight(int)}.
 */
public class JYMaxHeightListView extends ListView {
	private int listViewHeight = -1;

	public JYMaxHeightListView(Context context) {
		super(context);
	}

	public JYMaxHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JYMaxHeightListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param listViewHeight
	 *            the greatest height in px; a value below 0 removes the limit
	 */
	public void setListViewHeight(int listViewHeight) {
		this.listViewHeight = listViewHeight;
		requestLayout();
	}

	public int getListViewHeight() {
		return listViewHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (listViewHeight > -1) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(listViewHeight, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
