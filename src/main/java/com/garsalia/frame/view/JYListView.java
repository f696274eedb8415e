/*
 * ListView subclass with a pull-down header and a load-more footer, each inert until
 * setHeadRefresh or setBottomRefresh turns it on. Touch events drive a four-state header machine
 * that moves the header's top padding with the finger at half speed, while changeHeadViewByState
 * swaps the arrow, spinner and prompt to match. Refresh and scroll events go first to the
 * subclass's abstract methods and then to the optional IListviewListener. Subclasses also get the
 * messages of handler through myHandleMessage.
 */
package com.garsalia.frame.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsalia.yyc.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pull-to-refresh list with a load-more footer. The header is always row 0 and the footer the
 * last row, so an empty list has two rows. Pulling the header past its height and releasing
 * starts a refresh ({@link IListviewListener#headViewUpdateContent()}); scrolling while bottom
 * refresh is on and nothing is loading reports {@link IListviewListener#bottomViewUpdateContent}.
 * The caller ends either load with {@link #setLoading(int)} 2.
 */
public abstract class JYListView extends ListView implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	/** setLoading: 底部加载中 */
	public static final int LOADING = 1;
	/** setLoading: 恢复正常 */
	public static final int LOAD_NORMAL = 2;

	/**
	 * Only touch handling, setHeadRefresh and setLoading change headState.
	 */
	private static final int STATE_DONE = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	/** 下拉距离与手指移动距离之比 */
	private static final int RATIO = 2;

	private View headView;
	private ImageView iv_arrow;
	private ProgressBar pb_head;
	private TextView tv_headPrompt;
	private TextView tv_lastUpdate;
	/**
	 * Measured once in init; a top padding of -headHeight hides the header completely, and 0 shows
	 * it at its natural size.
	 */
	private int headHeight;

	private View bottomView;
	private ProgressBar pb_bottom;
	private TextView tv_bottomPrompt;

	private RotateAnimation animUp;
	private RotateAnimation animReverse;

	private boolean headRefresh = false;
	private boolean bottomRefresh = false;
	/**
	 * True between setLoading(LOADING) and setLoading(LOAD_NORMAL), and onScroll sends no
	 * load-more calls while it is set.
	 */
	private boolean bottomLoading = false;

	private int headState = STATE_DONE;
	/**
	 * Whether startY is a valid origin for the current gesture; it is set when the gesture begins
	 * or passes with row 0 visible, and cleared on up or cancel.
	 */
	private boolean recording = false;
	private int startY;
	/**
	 * Last first-visible position from onScroll; 0 means the header row is at the top, which a
	 * pull needs before it can start.
	 */
	private int firstVisibleItem;

	private IListviewListener listviewListener;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the view, normally the
	 * UI thread.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			myHandleMessage(msg);
		}
	};

	public JYListView(Context context) {
		super(context);
		init(context);
	}

	public JYListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public JYListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.view_headview_refresh, this, false);
		iv_arrow = (ImageView) headView.findViewById(R.id.ID_ListView_headviewRefresh_imageview_down);
		iv_arrow.setImageResource(R.drawable.arrow_down);
		pb_head = (ProgressBar) headView.findViewById(R.id.ID_ListView_headviewRefresh_ProgressBar_refresh);
		tv_headPrompt = (TextView) headView.findViewById(R.id.ID_ListView_headviewRefresh_TextView_prompt);
		tv_lastUpdate = (TextView) headView.findViewById(R.id.ID_ListView_HeadViewRefresh_TextView_lastUpdate);
		// The header is measured before any layout pass so its height is known in time to hide it.
		measureView(headView);
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		// Added as not selectable, so clicks on the header are not reported as item clicks.
		addHeaderView(headView, null, false);

		bottomView = inflater.inflate(R.layout.view_bottomview_refresh, this, false);
		pb_bottom = (ProgressBar) bottomView.findViewById(R.id.ID_ListView_bottomviewRefresh_ProgressBar_refresh);
		tv_bottomPrompt = (TextView) bottomView.findViewById(R.id.ID_ListView_bottomViewRefresh_TextView_prompt);
		// The footer's spinner and prompt start hidden; setLoading(LOADING) shows them.
		showBottomLoading(false);
		addFooterView(bottomView, null, false);

		// Both rotations turn about the arrow's centre, and fillAfter keeps the final angle once
		// each ends.
		animUp = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animUp.setDuration(250);
		animUp.setFillAfter(true);
		animReverse = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animReverse.setDuration(200);
		animReverse.setFillAfter(true);

		// Setting another scroll listener later replaces this one and stops onScroll from driving
		// load-more.
		setOnScrollListener(this);
		setOnItemClickListener(this);
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A fixed layout height is measured exactly; otherwise the height is left unconstrained so
		// the header reports its natural content height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/** 下拉刷新松开后调用 */
	protected abstract void headViewUpdateContent();

	/** 开启底部加载时滚动调用 */
	protected abstract void bottomViewUpdateContent(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount);

	/** {@link #handler} 收到的消息 */
	protected abstract void myHandleMessage(Message msg);

	public void setListviewListener(IListviewListener listener) {
		this.listviewListener = listener;
	}

	public boolean isHeadRefresh() {
		return headRefresh;
	}

	public void setHeadRefresh(boolean headRefresh) {
		this.headRefresh = headRefresh;
		// Turning pulling off during a pull or a refresh snaps the header back to hidden.
		if (!headRefresh && headState != STATE_DONE) {
			headState = STATE_DONE;
			changeHeadViewByState();
		}
	}

	public boolean isBottomRefresh() {
		return bottomRefresh;
	}

	public void setBottomRefresh(boolean bottomRefresh) {
		this.bottomRefresh = bottomRefresh;
		// Turning bottom loading off also clears the loading flag, so scroll callbacks can resume
		// if it is turned on again.
		if (!bottomRefresh) {
			bottomLoading = false;
			showBottomLoading(false);
		}
	}

	/**
	 * @param state
	 *            1: the footer shows loading; 2: back to normal, which also ends a header refresh
	 */
	public void setLoading(int state) {
		if (state == LOADING) {
			bottomLoading = true;
			showBottomLoading(true);
		} else if (state == LOAD_NORMAL) {
			bottomLoading = false;
			showBottomLoading(false);
			// LOAD_NORMAL also ends any header refresh; values other than 1 and 2 change nothing.
			if (headState != STATE_DONE) {
				headState = STATE_DONE;
				changeHeadViewByState();
			}
		}
	}

	/** 设置最近更新时间为现在 */
	public void setUpdateTime() {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
		tv_lastUpdate.setText(getContext().getString(R.string.S_ListView_HeadViewRefresh_TextView_lastUpdate) + time);
		tv_lastUpdate.setVisibility(View.VISIBLE);
	}

	/** 去掉默认的点击背景 */
	public void clearDefaultSelector() {
		setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	private void showBottomLoading(boolean show) {
		int visibility = show ? View.VISIBLE : View.GONE;
		pb_bottom.setVisibility(visibility);
		tv_bottomPrompt.setVisibility(visibility);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Recorded even when bottom loading is off, because the touch logic reads it.
		this.firstVisibleItem = firstVisibleItem;
		// While a load is running no scroll callbacks go out, so a second page is not requested
		// until LOAD_NORMAL.
		if (bottomRefresh && !bottomLoading) {
			bottomViewUpdateContent(view, firstVisibleItem, visibleItemCount, totalItemCount);
			if (listviewListener != null) {
				listviewListener.bottomViewUpdateContent(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With pulling off, events go straight to ListView.
		if (headRefresh) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A gesture only gets an origin if the header row is the first visible row when it
				// starts.
				if (firstVisibleItem == 0 && !recording) {
					recording = true;
					startY = (int) ev.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) ev.getY();
				// A gesture that began further down gets its origin once the list scrolls back to
				// row 0, using the current Y so the header does not jump.
				if (!recording && firstVisibleItem == 0) {
					recording = true;
					startY = tempY;
				}
				if (recording && headState != STATE_REFRESHING) {
					// Example: with headHeight 120, a 300 px drag gives offset 150, which is at
					// least 120, so the state is release and the padding is 30; a 100 px drag
					// gives offset 50, the pull state and padding -70.
					int offset = (tempY - startY) / RATIO;
					if (offset > 0) {
						// Keeps the list pinned to its top while the header stretches.
						setSelection(0);
						int newState = offset >= headHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
						// The view is updated only when the state changes, so the arrow animation
						// does not restart on every move.
						if (newState != headState) {
							int oldState = headState;
							headState = newState;
							changeHeadViewByState(oldState);
						}
						headView.setPadding(0, offset - headHeight, 0, 0);
					} else if (headState != STATE_DONE) {
						headState = STATE_DONE;
						changeHeadViewByState();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A release past the threshold starts a refresh that lasts until
				// setLoading(LOAD_NORMAL) or setHeadRefresh(false); a shorter pull springs back.
				if (headState == STATE_RELEASE_TO_REFRESH) {
					headState = STATE_REFRESHING;
					changeHeadViewByState();
					onRefresh();
				} else if (headState == STATE_PULL_TO_REFRESH) {
					headState = STATE_DONE;
					changeHeadViewByState();
				}
				recording = false;
				break;
			}
		}
		// Every event still reaches ListView, so scrolling and clicks work during a pull.
		return super.onTouchEvent(ev);
	}

	private void onRefresh() {
		// The subclass is told first, then the listener.
		headViewUpdateContent();
		if (listviewListener != null) {
			listviewListener.headViewUpdateContent();
		}
	}

	private void changeHeadViewByState() {
		// Passing STATE_DONE as the old state means no reverse arrow animation is played.
		changeHeadViewByState(STATE_DONE);
	}

	private void changeHeadViewByState(int oldState) {
		switch (headState) {
		case STATE_RELEASE_TO_REFRESH:
			iv_arrow.setVisibility(View.VISIBLE);
			pb_head.setVisibility(View.GONE);
			iv_arrow.clearAnimation();
			iv_arrow.startAnimation(animUp);
			tv_headPrompt.setText(R.string.S_ListView_HeadViewRefresh_TextView_prompt_2);
			break;
		case STATE_PULL_TO_REFRESH:
			iv_arrow.setVisibility(View.VISIBLE);
			pb_head.setVisibility(View.GONE);
			iv_arrow.clearAnimation();
			// The arrow turns back down only when coming from the release state; from done it is
			// already pointing down.
			if (oldState == STATE_RELEASE_TO_REFRESH) {
				iv_arrow.startAnimation(animReverse);
			}
			tv_headPrompt.setText(R.string.S_ListView_HeadViewRefresh_TextView_prompt_1);
			break;
		case STATE_REFRESHING:
			// Padding 0 holds the header at its natural height for the whole refresh.
			headView.setPadding(0, 0, 0, 0);
			iv_arrow.clearAnimation();
			iv_arrow.setVisibility(View.GONE);
			pb_head.setVisibility(View.VISIBLE);
			tv_headPrompt.setText(R.string.S_ListView_HeadViewRefresh_TextView_prompt_3);
			break;
		case STATE_DONE:
		default:
			// Restores the negative padding that hides the header again.
			headView.setPadding(0, -headHeight, 0, 0);
			iv_arrow.clearAnimation();
			iv_arrow.setVisibility(View.VISIBLE);
			pb_head.setVisibility(View.GONE);
			tv_headPrompt.setText(R.string.S_ListView_HeadViewRefresh_TextView_prompt_1);
			break;
		}
	}
}
