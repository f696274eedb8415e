/*
 * Custom-drawn picker. onDraw paints the current item at the vertical center and its neighbors
 * above and below, shifted by scrollingOffset, over an optional center highlight. A
 * GestureDetector drives motion: onScroll feeds doScroll directly, onFling starts the Scroller,
 * and computeScroll replays the Scroller's progress into doScroll as pixel deltas. doScroll moves
 * currentItem each time the offset crosses a whole row, and justify then animates the leftover
 * offset back to zero. Scroll listeners bracket one drag–fling–snap sequence, while change
 * listeners fire from setCurrentItem on each item change.
 */
package com.galnovex.elx.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.garsalia.yyc.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：显示adapter的若干项，中间一项为当前项，可拖动/快速滑动选择，支持循环和单位标签
 */
public class WheelView extends View {
	/** 文字大小(px)，调用方可按实例修改 */
	public int TEXT_SIZE = 24;
	/** 可见项数 */
	private static final int VISIBLE_ITEMS = 5;
	/** 对齐动画时长 */
	private static final int JUSTIFY_DURATION = 300;
	/** 选中项与其他项的文字颜色 */
	private static final int VALUE_TEXT_COLOR = 0xF0000000;
	private static final int ITEMS_TEXT_COLOR = 0xFF888888;
	/** 标签与文字的间距(px) */
	private static final int LABEL_OFFSET = 8;

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;

	private final Paint itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable centerDrawable;

	/** 当前滚动偏移(px)，正值表示内容向下移动 */
	private int scrollingOffset;
	/**
	 * Set by the first scroll or fling and cleared in finishScrolling, so each sequence notifies
	 * start and finish exactly once.
	 */
	private boolean isScrollingPerformed;
	/**
	 * True while the Scroller runs the snap started by justify. When it ends, scrolling finishes
	 * instead of snapping again.
	 */
	private boolean isJustifying;
	/** 手指是否按在控件上 */
	private boolean isTouching;
	/**
	 * Last Scroller Y seen by computeScroll. It is reset to 0 whenever a Scroller run starting at
	 * 0 begins, so deltas stay relative to that run.
	 */
	private int lastScrollY;
	private GestureDetector gestureDetector;
	private Scroller scroller;

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context, new DecelerateInterpolator());
		try {
			// A missing highlight drawable is tolerated, and onDraw then skips it.
			centerDrawable = context.getResources().getDrawable(R.drawable.n_wheel_val);
		} catch (Exception e) {
			centerDrawable = null;
		}
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Only the scroll offset is reset; currentItem keeps its value across adapters.
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String newLabel) {
		label = newLabel;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项，变化时通知OnWheelChangedListener
	 */
	public void setCurrentItem(int index) {
		// An empty adapter is ignored. When cyclic, out-of-range indexes wrap, e.g. count 10,
		// index -3 -> ((-3%10)+10)%10 = 7; otherwise they are ignored. Listeners hear only real
		// changes.
		int count = getItemsCount();
		if (count == 0)
			return;
		if (index < 0 || index >= count) {
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else {
				return;
			}
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return adapter != null ? adapter.getItemsCount() : 0;
	}

	private int getItemHeight() {
		// Each row is twice the text size, e.g. 24 -> 48px. This sets both the row spacing and the
		// measured height.
		return TEXT_SIZE * 2;
	}

	/**
	 * 取相对当前项偏移为offset的文字，超出范围(非循环)返回null
	 */
	private String getItemText(int offset) {
		int count = getItemsCount();
		if (count == 0)
			return null;
		// Uses the same wrapping as setCurrentItem. Past either end of a non-cyclic wheel it
		// returns null, and onDraw skips those rows.
		int index = currentItem + offset;
		if (isCyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	private float getMaxTextWidth() {
		// Measures every adapter item at TEXT_SIZE. It is called from both onMeasure and onDraw.
		itemsPaint.setTextSize(TEXT_SIZE);
		float max = 0;
		int count = getItemsCount();
		for (int i = 0; i < count; i++) {
			String text = adapter.getItem(i);
			if (text != null)
				max = Math.max(max, itemsPaint.measureText(text));
		}
		return max;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = getMaxTextWidth();
		// getMaxTextWidth has just set itemsPaint to TEXT_SIZE, so the label is measured at that
		// size.
		float labelWidth = label != null ? itemsPaint.measureText(label) + LABEL_OFFSET : 0;
		// Width is the widest item, plus label and gap, plus TEXT_SIZE*2 of side space, plus
		// padding. Height is five rows, e.g. TEXT_SIZE 24 -> 48*5 = 240px plus padding.
		int width = (int) (textWidth + labelWidth) + TEXT_SIZE * 2 + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int width = getWidth();
		int centerY = getHeight() / 2;

		if (centerDrawable != null) {
			// The highlight band is one row tall and centered vertically.
			centerDrawable.setBounds(0, centerY - itemHeight / 2, width, centerY + itemHeight / 2);
			centerDrawable.draw(canvas);
		}
		if (getItemsCount() == 0)
			return;

		itemsPaint.setTextSize(TEXT_SIZE);
		itemsPaint.setColor(ITEMS_TEXT_COLOR);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(TEXT_SIZE);
		valuePaint.setColor(VALUE_TEXT_COLOR);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setFakeBoldText(true);

		Paint.FontMetrics fm = itemsPaint.getFontMetrics();
		// ascent is negative, so shifting the baseline by -(ascent+descent)/2 centers the glyphs
		// on y.
		float baseLineShift = -(fm.ascent + fm.descent) / 2;
		float labelWidth = label != null ? itemsPaint.measureText(label) + LABEL_OFFSET : 0;
		// The item column is centered in the width that remains after reserving room for the
		// label.
		float textCenterX = (width - labelWidth) / 2f;
		// half = 5/2+1 = 3, so one extra row beyond the visible ones is painted on each side. A
		// row sliding in during a scroll is then already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;

		canvas.save();
		canvas.clipRect(0, 0, width, getHeight());
		for (int i = -half; i <= half; i++) {
			String text = getItemText(i);
			if (text == null)
				continue;
			float y = centerY + i * itemHeight + scrollingOffset;
			// The center row is bold only while the offset is under half a row, e.g. with 48px
			// rows, offset 23 is bold and 24 is not.
			boolean isValue = i == 0 && Math.abs(scrollingOffset) < itemHeight / 2;
			canvas.drawText(text, textCenterX, y + baseLineShift, isValue ? valuePaint : itemsPaint);
		}
		canvas.restore();

		if (label != null) {
			float textWidth = getMaxTextWidth();
			// valuePaint is switched to left alignment here; the next onDraw resets it to center
			// before drawing items.
			valuePaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, textCenterX + textWidth / 2 + LABEL_OFFSET, centerY + baseLineShift, valuePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// isTouching is updated before the empty-adapter check so computeScroll's idle fallback
		// waits until the finger is lifted.
		if (action == MotionEvent.ACTION_DOWN) {
			isTouching = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			isTouching = false;
			invalidate();
		}
		if (getItemsCount() == 0)
			return true;
		// When the detector does not consume ACTION_UP, no fling was started, and justify snaps to
		// the nearest row.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	/**
	 * 滚动delta像素，跨过整项时改变当前项
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int itemHeight = getItemHeight();
		// count is the number of whole rows the offset spans, truncated toward zero. A positive
		// offset moves content down, so currentItem decreases.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int itemsCount = getItemsCount();
		if (isCyclic && itemsCount > 0) {
			pos = ((pos % itemsCount) + itemsCount) % itemsCount;
		} else if (pos < 0) {
			// Non-cyclic overscroll before the first item clamps to item 0, drops the offset and
			// stops any fling. Example: currentItem 1, offset 150 with 48px rows -> pos -2 -> 0.
			count = currentItem;
			pos = 0;
			scrollingOffset = 0;
			scroller.forceFinished(true);
		} else if (pos >= itemsCount) {
			// Overscroll past the last item is handled the same way, clamping to itemsCount-1.
			count = currentItem - itemsCount + 1;
			pos = itemsCount - 1;
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		if (pos != currentItem) {
			// Fires change listeners in the middle of a drag, once per row crossed.
			setCurrentItem(pos);
		}
		if (scrollingOffset != 0) {
			// Removes the rows already consumed and keeps the fraction, e.g. offset 110 with 48px
			// rows -> count 2, offset 14.
			scrollingOffset -= count * itemHeight;
			if (scrollingOffset > itemHeight || scrollingOffset < -itemHeight) {
				scrollingOffset %= itemHeight;
			}
		}
		invalidate();
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/**
	 * 滚动到最近的整项位置
	 */
	private void justify() {
		// Without an adapter it returns early, leaving isScrollingPerformed unchanged.
		if (adapter == null)
			return;
		int itemHeight = getItemHeight();
		int delta;
		// Snaps to the nearer row boundary: past half a row it goes on to the next row, otherwise
		// back to 0. Examples with 48px rows: offset 30 -> delta 18; offset -10 -> delta 10.
		if (scrollingOffset > itemHeight / 2) {
			delta = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			delta = -itemHeight - scrollingOffset;
		} else {
			delta = -scrollingOffset;
		}
		lastScrollY = 0;
		if (delta != 0) {
			isJustifying = true;
			// Animates from 0 to delta over 300ms. computeScroll turns the progress into doScroll
			// calls, which can move currentItem by one row when the offset reaches a full row.
			scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
			invalidate();
		} else {
			isJustifying = false;
			finishScrolling();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int currY = scroller.getCurrY();
			// The Scroller reports an absolute Y for the current run, so subtracting lastScrollY
			// gives the step since the previous frame.
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0)
				doScroll(delta);
			if (scroller.isFinished()) {
				onScrollerFinished();
			} else {
				// Requests another frame so computeScroll keeps running until the Scroller is
				// done.
				postInvalidate();
			}
		} else if (isScrollingPerformed && !isJustifying && !isTouching && scroller.isFinished()) {
			onScrollerFinished();
		}
	}

	private void onScrollerFinished() {
		// At the end of a snap, leftover rounding in the offset is cleared and finish listeners
		// are notified. At the end of a fling, the snap is started instead.
		if (isJustifying) {
			isJustifying = false;
			scrollingOffset = 0;
			finishScrolling();
		} else {
			justify();
		}
	}

	/**
	 * A field initializer runs before the constructors call init, so the GestureDetector receives
	 * a non-null listener.
	 */
	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Touching during an active scroll stops the animation so the drag continues from
			// where it stopped.
			if (isScrollingPerformed) {
				scroller.forceFinished(true);
				isJustifying = false;
				return true;
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the previous Y minus the new Y, so negating it gives a positive offset
			// when the finger moves down.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollY = 0;
			isJustifying = false;
			// The fling starts at 0 with bounds of about ±1.07e9 so that only the item range
			// limits it. For a non-cyclic wheel, doScroll clamps and force-finishes at the ends.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF / 2, 0x7FFFFFFF / 2);
			invalidate();
			return true;
		}
	};
}
