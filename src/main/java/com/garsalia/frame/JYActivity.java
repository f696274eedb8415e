/*
 * Base screen: it marks itself as the application's current activity, joins the application's
 * activity list, and registers a receiver that finishes it when the clear-task action arrives.
 * Subclasses add their own actions through createReceiverFilter and handle them in
 * onBroadcastReceiver. Their @InjectView fields are filled whenever setContentView runs.
 * requestLogin uses the clear-task broadcast to close other open screens built on this class
 * before showing login. Keyboard, visibility and touch-listener helpers round it out.
 */
package com.garsalia.frame;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garsalia.frame.annotation.AnnotaionHelper;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetworkStateReceiver;
import com.garsalia.yyc.LoginActivity;
import com.garsalia.yyc.R;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class JYActivity extends FragmentActivity {

	/**
	 * Created with the activity and used only to delay showing the keyboard.
	 */
	private Handler handler = new Handler();

	/**
	 * Hook for subclasses. The clear-task action is added to the returned filter before
	 * registration, so subclass actions share the one receiver; a null return is replaced with an
	 * empty filter.
	 */
	public IntentFilter createReceiverFilter() {
		return new IntentFilter();
	}

	public void onBroadcastReceiver(Context context, Intent intent) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, and set again in onResume so the pointer follows whichever
		// screen returns to the front.
		getJYApplication().currActivity = this;
		getJYApplication().currContext = this;
		JYApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		IntentFilter filter = createReceiverFilter();
		if (filter == null) {
			filter = new IntentFilter();
		}
		filter.addAction(GlobalUtil.ACTION_CLEAR_TASK);
		registerReceiver(clearTaskReceiver, filter);
		JYNetworkStateReceiver.registerNetworkStateReceiver(this);
	}

	private BroadcastReceiver clearTaskReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Clear-task always finishes the screen. Any other action that matched the subclass
			// filter goes to onBroadcastReceiver.
			if (GlobalUtil.ACTION_CLEAR_TASK.equals(action)) {
				finish();
			} else {
				onBroadcastReceiver(context, intent);
			}

		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// A screen brought back after the application set its exit flag closes itself instead of
		// staying open.
		if (JYApplication.isExit) {
			finish();
		}
		getJYApplication().currActivity = this;
		getJYApplication().currContext = this;
	}

	public void onPause() {
		super.onPause();
	}

	public Activity getActivity() {
		return this;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		injectView();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		injectView();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		injectView();
	}

	private void injectView() {
		AnnotaionHelper helper = AnnotaionHelper.getInstance();
		helper.injectAll(this);
	}

	public boolean isVisible(int visibility) {
		return visibility == View.VISIBLE;
	}

	public void showView(View view) {
		view.setVisibility(View.VISIBLE);
	}

	public void hideView(View view) {
		view.setVisibility(View.GONE);
	}

	public void showSystemKeyboard(final InputMethodManager inputManager, final EditText edt) {

		// Deferred by 10 ms through the handler. The captured edt and inputManager are used at
		// that later time.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				edt.requestFocus();
				inputManager.showSoftInput(edt, 0);

			}
		}, 10);

	}

	public void hideSystemKeyboard(InputMethodManager inputManager, final EditText edt) {
		inputManager.hideSoftInputFromWindow(edt.getWindowToken(), 0);
	}

	public void requestLogin() {
		// The broadcast finishes the other screens built on this class. This screen then starts
		// login and calls finish itself.
		Intent in = new Intent(GlobalUtil.ACTION_CLEAR_TASK);
		sendBroadcast(in);
		Intent i = new Intent(this, LoginActivity.class);
		startActivity(i);
		JYTools.showToastAtTop(this, R.string.login_error);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Mirrors onCreate: it releases the receiver and network listener registered there and
		// removes the screen from the application's list.
		unregisterReceiver(clearTaskReceiver);
		JYNetworkStateReceiver.unRegisterNetworkStateReceiver(this);
		JYApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	public JYApplication getJYApplication() {
		return (JYApplication) getApplication();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int resId) {
		return (T) findViewById(resId);
	}

	/** 分发所有的TouchEvent */
	private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(10);

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each registered listener sees every event before normal dispatch. Their return values
		// are ignored, so they cannot consume the event.
		for (MyOnTouchListener myOnTouchListener : onTouchListeners) {
			myOnTouchListener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 如果BaseActivity监听 */
	public interface MyOnTouchListener {
		public boolean onTouch(MotionEvent ev);
	}

	/** 注册一个触摸事件 */
	public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		// There is no duplicate check, so registering twice notifies twice, and one unregister
		// removes only the first occurrence.
		onTouchListeners.add(myOnTouchListener);
	}

	/** 注销一个触摸事件 */
	public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.remove(myOnTouchListener);
	}
}
