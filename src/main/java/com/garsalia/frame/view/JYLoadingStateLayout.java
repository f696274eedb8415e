/*
 * A FrameLayout overlay that covers its content with a white panel that absorbs touches and shows
 * a frame animation and an optional hint text. It serves both as a loading indicator and as a
 * no-data message. The panel is built 100 ms after construction through a Handler, so calls made
 * before then only record their intent in isShow and hint, which the deferred build reads.
 * Background setters, showAtTop and showNoDataText are also posted, with delays of 100 to 120 ms,
 * so they normally run once the panel exists. textColor is shared by every path that colors the
 * hint.
 */
package com.garsalia.frame.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.yyc.R;

/** 
 * @className JYLoadingStateLayout 
 * @description Loading加载空间、无内容提示
 *
 */
public class JYLoadingStateLayout extends FrameLayout {

	private static final String TAG = "JYLoadingStateLayout";
	/**
	 * The Handler is created on the constructing thread, and all deferred work is posted to it.
	 */
	private Handler handler = new Handler();
	private Context context;
	private LinearLayout parent;
	private ImageView iv;
	private TextView tv_hint;
	private AnimationDrawable loading_ani;
	private CharSequence hint;
	/**
	 * Holds the requested visibility until the panel exists; after the build, visibility is set on
	 * parent directly.
	 */
	private boolean isShow = false;
	/**
	 * -1 means no custom color was given, and the hint falls back to black. -1 is also the int
	 * value of opaque white (0xFFFFFFFF), so passing that color selects black.
	 */
	private int textColor = -1;

	public JYLoadingStateLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context);
	}

	public JYLoadingStateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	public JYLoadingStateLayout(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	private void init(Context context) {
		// Until this runs 100 ms later, parent, iv, tv_hint and loading_ani are null. That is why
		// the other methods null-check them or post with equal or longer delays.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				parent = new LinearLayout(context);
				parent.setOrientation(LinearLayout.VERTICAL);
				parent.setGravity(Gravity.CENTER);
				parent.setBackgroundColor(context.getResources().getColor(R.color.white));
				// Consuming every touch keeps taps from reaching the views underneath while the
				// panel is visible.
				parent.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				// A hint passed to showLoading before the build is added here at index 0, above
				// the image that is added next.
				if (!TextUtils.isEmpty(hint)) {
					addHintView(hint, 0);
				}
				iv = new ImageView(context);
				loading_ani = (AnimationDrawable) getResources().getDrawable(R.drawable.preview_loading_ani);
				iv.setBackgroundDrawable(loading_ani);
				loading_ani.start();
				parent.addView(iv);
				// Applies the visibility last requested through isShowLoading, showLoading or
				// hideLoading.
				if (isShow) {
					parent.setVisibility(View.VISIBLE);
				} else {
					parent.setVisibility(View.GONE);
				}
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
				addView(parent, params);

			}
		}, 100);
	}

	/**
	 * 提示和动画在上方显示
	 */
	public void showAtTop() {
		// Uses a 110 ms delay so it runs after the 100 ms build, because parent must exist. Only
		// the hint gets the 90 px top margin; the image follows it.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
				parent.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				updateViewLayout(parent,params);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 90, 0, 0);
				if (tv_hint != null) {
					parent.updateViewLayout(tv_hint, lp);
				}
			}
		},110);
	}

	/**
	 * 是否显示Loading界面
	 * @param isShow
	 */
	public void isShowLoading(boolean isShow) {
		// Only the flag is stored, so it changes the panel only when called before the deferred
		// build.
		this.isShow = isShow;
	}

	@Override
	public void setBackgroundColor(final int color) {
		// Posted with a 120 ms delay so it lands after the panel build. It colors the inner panel,
		// not this FrameLayout.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (parent != null) {
					parent.setBackgroundColor(color);
				} else {
					Log.e(TAG, "loadingLayout 异常 背景对象为空");
				}
			}
		}, 120);
	}
	
	@Override
	public void setBackgroundDrawable(final Drawable d) {
		// handler is still null while the superclass constructor runs, because field initializers
		// run after it. A background applied from there goes to this layout itself.
		if (handler == null) {
			super.setBackgroundDrawable(d);
			return;
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (parent != null) {
					parent.setBackgroundDrawable(d);
				} else {
					Log.e(TAG, "loadingLayout 异常 背景对象为空");
				}
			}
		}, 120);
	}
	
	@Override
	public void setBackgroundResource(final int resid) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (parent != null) {
					parent.setBackgroundResource(resid);
				} else {
					Log.e(TAG, "loadingLayout 异常 背景对象为空");
				}
			}
		}, 120);
	};

	/**
	 * 显示，带加载文字描述
	 * @param loadingHint
	 * @param color
	 */
	public void showLoadingWithColor(String loadingHint,int color){
		textColor = color;
		showLoading(loadingHint);
	}
	
	/**
	 * 显示，带加载文字描述并动画
	 * @param loadingHint
	 */
	public void showLoading(String loadingHint) {
		// Before the build, only isShow is recorded; the deferred build handles the image and the
		// hint.
		if (parent != null) {
			parent.setVisibility(View.VISIBLE);
		} else {
			isShow = true;
		}
		if (iv != null) {
			iv.setVisibility(View.VISIBLE);
			loading_ani.start();
		}
		// If a hint view exists, it is recolored and shown, or hidden when the text is empty. If
		// there is none, the text is kept in hint for the build, or added at index 0 when the
		// panel already exists.
		if (tv_hint != null) {
			if (!TextUtils.isEmpty(loadingHint)) {
				if (textColor == -1) {
					tv_hint.setTextColor(getResources().getColor(android.R.color.black));
				} else {
					tv_hint.setTextColor(textColor);
				}
				tv_hint.setText(loadingHint);
				tv_hint.setVisibility(View.VISIBLE);
			} else {
				tv_hint.setVisibility(View.GONE);
			}
		} else {
			hint = loadingHint;
			if (parent != null && !TextUtils.isEmpty(loadingHint)) {
				addHintView(loadingHint, 0);
			}
		}
	}

	/** Puts the hint text view into the panel at index: 0 is above the loading image, -1 below it. */
	private void addHintView(CharSequence text, int index) {
		// Callers reach this only while tv_hint is null, and parent must already exist, since the
		// view is added to it.
		tv_hint = new TextView(context);
		tv_hint.setText(text);
		tv_hint.setTextSize(18);
		tv_hint.setGravity(Gravity.CENTER);
		if (textColor == -1) {
			tv_hint.setTextColor(getResources().getColor(android.R.color.black));
		} else {
			tv_hint.setTextColor(textColor);
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 5);
		parent.addView(tv_hint, index, lp);
	}

	/**
	 * 隐藏LoadingLayout
	 */
	public void hideLoading() {
		// Same split as showLoading: hide the panel directly once it is built, otherwise record
		// the request for the build.
		if (parent != null) {
			parent.setVisibility(View.GONE);
		} else {
			isShow = false;
		}

	}

	/**
	 * 显示,带无数据文字描述
	 * @param noDataText
	 * @param color 文字颜色
	 */
	public void showNoDataTextWithColor(String noDataText,int color){
		textColor = color;
		showNoDataText(noDataText);
	}
	
	/**
	 * 显示,带无数据文字描述
	 * @param noDataText
	 */
	public void showNoDataText(final String noDataText) {
		// Posted with the same 100 ms delay as the build. If parent is still null when it runs,
		// nothing happens. An empty text becomes a fixed default string, and the animation is
		// stopped and hidden until a later showLoading restarts it.
		handler.postDelayed(new Runnable() {
			public void run() {
				String text = noDataText;
				if (parent != null) {
					if (TextUtils.isEmpty(text)) {
						text = "无数据";
					}
					iv.setVisibility(View.GONE);
					loading_ani.stop();

					if (tv_hint == null) {
						// Index -1 appends the view, so a hint created here sits below the hidden
						// image.
						addHintView(text, -1);
					} else {
						if (textColor == -1) {
							tv_hint.setTextColor(getResources().getColor(android.R.color.black));
						} else {
							tv_hint.setTextColor(textColor);
						}
						tv_hint.setText(text);
						tv_hint.setVisibility(View.VISIBLE);
					}
					parent.setVisibility(View.VISIBLE);
				}
			}
		}, 100);
	}
}
