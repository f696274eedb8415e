/*
 * ScrollView-based picker. setItems fills a vertical LinearLayout with one TextView per entry,
 * plus OFFSET blank rows at each end so the first and last real entries can reach the middle slot.
 * When the view already has layout params, the first measured row fixes its height to three rows.
 * Scrolling recolors rows through refreshItemView. After the finger lifts, a polling Runnable
 * waits until the position stops changing, smooth-scrolls to the nearest row, updates
 * selectedIndex and calls the listener. selectedIndex counts the leading blank; the public getters
 * and the callback subtract OFFSET.
 */
package com.galnovex.elx.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚动选择控件：显示三项，中间一项为选中项，滚动停止后对齐到整项并回调OnWheelViewListener
 */
public class WheelView2 extends ScrollView {

	/**
	 * 选中回调
	 */
	public static class OnWheelViewListener {
		/**
		 * No-op by default; callers subclass and override it. The index passed excludes the blank
		 * rows.
		 */
		public void onSelected(int selectedIndex, String item) {
		}
	}

	/** 选中项上下各显示的项数 */
	private static final int OFFSET = 1;
	/** 停止检测间隔(ms) */
	private static final int CHECK_DELAY = 50;
	private static final int SELECTED_COLOR = 0xFF0288CE;
	private static final int NORMAL_COLOR = 0xFFBBBBBB;
	private static final int LINE_COLOR = 0xFF83CDE6;

	private Context context;
	private LinearLayout views;
	/** 数据项，前后各补OFFSET个空项 */
	private final List<String> items = new ArrayList<String>();
	private String label = "";
	private boolean showLabel = false;
	/**
	 * Set in setItems before rows are created, so the first createView can size the control as 3
	 * rows.
	 */
	private int displayItemCount;
	/** 选中项在items中的下标(含前面的空项) */
	private int selectedIndex = OFFSET;
	/**
	 * Stays 0 until the first row is measured. Methods that divide by it return early while it is
	 * 0.
	 */
	private int itemHeight = 0;
	private int initialY;
	private OnWheelViewListener onWheelViewListener;

	public WheelView2(Context context) {
		super(context);
		init(context);
	}

	public WheelView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		setVerticalScrollBarEnabled(false);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	/**
	 * 设置数据项和单位标签
	 */
	public void setItems(List<String> list, String label) {
		this.label = label != null ? label : "";
		items.clear();
		for (int i = 0; i < OFFSET; i++)
			items.add("");
		if (list != null)
			items.addAll(list);
		for (int i = 0; i < OFFSET; i++)
			items.add("");
		displayItemCount = OFFSET * 2 + 1;
		selectedIndex = OFFSET;
		views.removeAllViews();
		for (String item : items) {
			views.addView(createView(item));
		}
		// Returns to the top, so the first real entry sits in the middle slot; the rows are then
		// recolored.
		scrollTo(0, 0);
		refreshItemView(0);
	}

	/**
	 * 在选中项后显示单位标签
	 */
	public void setLable() {
		// Also applies the label to the row currently selected, not only to later selections.
		showLabel = true;
		refreshItemView(getScrollY());
	}

	/**
	 * 按值选中，值不存在时不变
	 */
	public void setSeletion(String item) {
		int index = items.indexOf(item);
		// indexOf returns the first match, so for duplicate values the first one is selected.
		// Blank padding rows and null or unknown values leave the selection unchanged.
		if (item == null || index < OFFSET || index >= items.size() - OFFSET)
			return;
		selectedIndex = index;
		final int position = index - OFFSET;
		// The scroll is posted to run after layout; the immediate refresh recolors the rows now.
		// Example: index 4 with 60px rows -> position 3 -> scrollY 180. The listener is not
		// called.
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, position * itemHeight);
				refreshItemView(position * itemHeight);
			}
		});
		refreshItemView(position * itemHeight);
	}

	/**
	 * 选中的值
	 */
	public String getSeletedItem() {
		if (selectedIndex < 0 || selectedIndex >= items.size())
			return "";
		return items.get(selectedIndex);
	}

	/**
	 * 选中的数据下标(不含空项)
	 */
	public int getSeletedIndex() {
		return selectedIndex - OFFSET;
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	private TextView createView(String item) {
		TextView tv = new TextView(context);
		tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv.setText(item);
		tv.setGravity(Gravity.CENTER);
		int padding = dip2px(15);
		tv.setPadding(padding, padding, padding, padding);
		// Only the first row ever created is measured. Its height serves every row and the control
		// height, and later setItems calls never recompute it.
		if (itemHeight == 0) {
			tv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			itemHeight = tv.getMeasuredHeight();
			ViewGroup.LayoutParams lp = getLayoutParams();
			if (lp != null) {
				lp.height = itemHeight * displayItemCount;
				setLayoutParams(lp);
			}
		}
		return tv;
	}

	/**
	 * 根据滚动位置刷新选中项和文字颜色
	 */
	private void refreshItemView(int y) {
		if (itemHeight == 0)
			return;
		// Maps scroll Y to the row in the middle slot: rows scrolled plus OFFSET, rounding up past
		// half a row. Example with 60px rows: y 100 -> 1+1 = 2, remainder 40 > 30 -> row 3.
		int position = y / itemHeight + OFFSET;
		int remainder = y % itemHeight;
		if (remainder > itemHeight / 2)
			position++;
		int childSize = views.getChildCount();
		for (int i = 0; i < childSize; i++) {
			TextView itemView = (TextView) views.getChildAt(i);
			// Child views and items are parallel lists with one view per item at the same index.
			String text = items.get(i);
			if (position == i) {
				itemView.setTextColor(SELECTED_COLOR);
				// The label is appended only to a non-blank selected row, and only after setLable
				// has been called.
				itemView.setText(showLabel && text.length() != 0 ? text + label : text);
			} else {
				itemView.setTextColor(NORMAL_COLOR);
				itemView.setText(text);
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		refreshItemView(t);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The divider background is rebuilt with the new width on every size change.
		setBackgroundDrawable(new LineDrawable(w));
	}

	/** 停止检测：两次检测滚动位置不变即视为停止，对齐到整项 */
	private final Runnable scrollerTask = new Runnable() {
		@Override
		public void run() {
			int newY = getScrollY();
			// Compares against the position recorded CHECK_DELAY ms earlier; if nothing changed,
			// scrolling has stopped.
			if (initialY - newY == 0) {
				if (itemHeight == 0)
					return;
				// Rounds to the nearest row the same way refreshItemView does. Example with 60px
				// rows: initialY 100 -> remainder 40 > 30, so it scrolls to 120 and selects
				// divided+OFFSET+1 = 3.
				final int remainder = initialY % itemHeight;
				final int divided = initialY / itemHeight;
				if (remainder == 0) {
					selectedIndex = divided + OFFSET;
					onSelectedCallBack();
				} else if (remainder > itemHeight / 2) {
					post(new Runnable() {
						@Override
						public void run() {
							// selectedIndex and the callback are updated right after the smooth
							// scroll starts, not when it ends.
							smoothScrollTo(0, initialY - remainder + itemHeight);
							selectedIndex = divided + OFFSET + 1;
							onSelectedCallBack();
						}
					});
				} else {
					post(new Runnable() {
						@Override
						public void run() {
							smoothScrollTo(0, initialY - remainder);
							selectedIndex = divided + OFFSET;
							onSelectedCallBack();
						}
					});
				}
			} else {
				// Still moving, so it records the position and checks again after CHECK_DELAY ms.
				initialY = getScrollY();
				postDelayed(scrollerTask, CHECK_DELAY);
			}
		}
	};

	private void startScrollerTask() {
		initialY = getScrollY();
		postDelayed(scrollerTask, CHECK_DELAY);
	}

	private void onSelectedCallBack() {
		// Clamps the selection into the real entries so padding rows are never reported, then
		// passes the index without padding.
		if (selectedIndex >= items.size() - OFFSET)
			selectedIndex = items.size() - OFFSET - 1;
		if (selectedIndex < OFFSET)
			selectedIndex = OFFSET;
		if (onWheelViewListener != null) {
			onWheelViewListener.onSelected(selectedIndex - OFFSET, items.get(selectedIndex));
		}
	}

	@Override
	public void fling(int velocityY) {
		// 降低惯性速度，便于逐项选择
		super.fling(velocityY / 3);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Polling starts only when the finger lifts; the ScrollView's own fling then runs
			// while it polls.
			startScrollerTask();
		}
		return super.onTouchEvent(ev);
	}

	private int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel, e.g. 15dp at density 1.5 -> 22.5+0.5 -> 23px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 选中区域上下两条分隔线
	 */
	private class LineDrawable extends Drawable {
		private final Paint paint = new Paint();
		private final int width;

		LineDrawable(int width) {
			this.width = width;
			paint.setColor(LINE_COLOR);
			paint.setStrokeWidth(dip2px(1f));
		}

		@Override
		public void draw(Canvas canvas) {
			// Draws two lines at the top and bottom of the middle slot, spanning the middle two
			// thirds of the width. A View draws its background against its own bounds, not against
			// scrolled content, so the lines stay put while the rows move.
			canvas.drawLine(width / 6f, itemHeight * OFFSET, width * 5 / 6f, itemHeight * OFFSET, paint);
			canvas.drawLine(width / 6f, itemHeight * (OFFSET + 1), width * 5 / 6f, itemHeight * (OFFSET + 1), paint);
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
