/*
 * A horizontal segmented control of equal-width buttons whose names come from a comma-separated
 * XML attribute or from setTabNames. initView reads the attributes, falls back to bundled colors
 * and drawables, stores them in fields, then builds the tabs. createTab rebuilds all buttons from
 * those fields. Selection is tracked through lastClickTab: the first tab starts selected, and each
 * click moves the selected state and reports the position and name to the listener.
 */
package com.garsalia.frame.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garsalia.yyc.R;

public class TitleTabView extends LinearLayout {

	Context mContext;
	ColorStateList mTextColor;
	float mTabTextSize;
	Drawable mTabLeftSelector;
	Drawable mTabCenterSelector;
	Drawable mTabRightSelector;
	private OnTabClickListener mTabClickListener;
	private View lastClickTab;
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public TitleTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	/**
	 * This constructor is private, so the view can only be created with attributes.
	 */
	private TitleTabView(Context context) {
		super(context);
	}

	private void initView(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleTabView);

		// Indices follow the order of R.styleable.TitleTabView. The names attribute at index 0 is
		// required, since split is called on its value directly.
		String[] nameArray = typedArray.getString(0).split(",");
		ColorStateList textColor = typedArray.getColorStateList(1);
		// The value is in pixels and later applied as px. If unset it defaults to 16 sp.
		float tabTextSize = typedArray.getDimension(2,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
		Drawable titleTabBackground = typedArray.getDrawable(3);
		Drawable tabLeftSelector = typedArray.getDrawable(4);
		Drawable tabCenterSelector = typedArray.getDrawable(5);
		Drawable tabRightSelector = typedArray.getDrawable(6);

		// The TypedArray is recycled after every value has been read and must not be used
		// afterwards.
		typedArray.recycle();

		// Each attribute that is not set falls back to a bundled resource.
		if (null == textColor) {
			textColor = getResources().getColorStateList(R.drawable.title_tabview_textcolor_selector);
		}
		if (null == titleTabBackground) {
			titleTabBackground = getResources().getDrawable(R.drawable.title_tabview_bg);
		}
		if (null == tabLeftSelector) {
			tabLeftSelector = getResources().getDrawable(R.drawable.title_tabview_left_selector);
		}
		if (null == tabCenterSelector) {
			tabCenterSelector = getResources().getDrawable(R.drawable.title_tabview_center_selector);
		}
		if (null == tabRightSelector) {
			tabRightSelector = getResources().getDrawable(R.drawable.title_tabview_right_selector);
		}

		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundDrawable(titleTabBackground);
		int px1 = DipToPixels(context, 1);
		setPadding(px1, px1, px1, px1);

		mContext = context;
		mTextColor = textColor;
		mTabTextSize = tabTextSize;
		mTabLeftSelector = tabLeftSelector;
		mTabCenterSelector = tabCenterSelector;
		mTabRightSelector = tabRightSelector;
		createTab(nameArray);
	}

	/**
	 * 设置标签名称
	 */
	public void setTabNames(String[] nameArray) {
		createTab(nameArray);
	}

	private void createTab(String[] nameArray) {
		// Existing buttons are dropped on each call, and selection resets to the first tab.
		removeAllViews();
		for (int i = 0; i < nameArray.length; i++) {
			Button tabBtn = new Button(mContext);
			// A width of 0 with weight 1 splits the row's width equally among the tabs.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);// 宽为0，高为view的高度
			tabBtn.setLayoutParams(params);
			tabBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
			tabBtn.setText(nameArray[i]);
			tabBtn.setTextColor(mTextColor);
			tabBtn.setGravity(Gravity.CENTER);
			tabBtn.setSingleLine();
			int px1 = DipToPixels(mContext, 7);
			tabBtn.setPadding(0, px1, 0, px1);
			// The first tab gets the left background and starts selected, the last gets the right
			// background, and the rest get the center one. With a single name, only the left
			// branch applies.
			if (i == 0) {
				tabBtn.setBackgroundDrawable(mTabLeftSelector);
				tabBtn.setSelected(true);
				lastClickTab = tabBtn;
			} else if (i == nameArray.length - 1) {
				tabBtn.setBackgroundDrawable(mTabRightSelector);
			} else {
				tabBtn.setBackgroundDrawable(mTabCenterSelector);
			}
			// Each listener captures its tab's position and name for the callback.
			tabBtn.setOnClickListener(new TabClickListener(i, nameArray[i]));
			addView(tabBtn);
		}
	}

	/**
	 * 点击接口实现类
	 */
	public class TabClickListener implements android.view.View.OnClickListener {

		private int position;
		private String tabName;
		
		public TabClickListener(int position,String text) {
			super();
			this.position = position;
			this.tabName = text;
		}

		@Override
		public void onClick(View v) {
			// Relies on lastClickTab being set, which createTab does whenever at least one tab
			// exists.
			lastClickTab.setSelected(false);
			v.setSelected(true);
			lastClickTab = v;
			
			if (mTabClickListener != null) {
				mTabClickListener.OnTabClick(position,tabName);
			}
		}

	}

	public void setOnTabClickListener(OnTabClickListener listener) {
		mTabClickListener = listener;
	}

	/**
	 * 点击接口
	 */
	public interface OnTabClickListener {
		void OnTabClick(int position, String name);
	}

	/**
	 * 将dp转换为像素
	 * 
	 * @param dip
	 * @return
	 */
	private static int DipToPixels(Context context, int dip) {
		final float SCALE = context.getResources().getDisplayMetrics().density;
		float valueDips = dip;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, at density 2.0, 7
		// dp gives 7 * 2 + 0.5 = 14.5, which truncates to 14.
		int valuePixels = (int) (valueDips * SCALE + 0.5f);
		return valuePixels;
	}

}
