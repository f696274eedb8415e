/*
 * Shows the "text" extra in a small window near the bottom that leaves focus and outside touches
 * to the window below and closes itself after SHOW_TIME. onCreate and onNewIntent both go through
 * showText, which replaces the text and restarts the single pending finishTask. A new message
 * therefore extends the display instead of stacking timers. finish cancels that timer and turns
 * off the exit animation.
 */
package com.galnovex.elx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garsalia.yyc.R;

/**
 * 在屏幕底部显示提示文字(extra "text")，不抢焦点，不拦截窗口外的触摸，显示一段时间后自动关闭
 */
public class ToastWindowActivity extends Activity {
	/** 显示时长(ms) */
	public static final long SHOW_TIME = 2000;
	/**
	 * Created with the activity on the UI thread, so finishTask runs on that thread's looper.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// NOT_FOCUSABLE leaves input focus with the window underneath; NOT_TOUCH_MODAL passes
		// touches outside this window through to windows behind it.
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Offset from the bottom edge is 80 dp in pixels; for example, density 2.0 gives lp.y =
		// 160.
		lp.y = (int) (getResources().getDisplayMetrics().density * 80);
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		setContentView(R.layout.n_view_tip_dialog);
		showText();
	}

	@Override
	protected void onNewIntent(android.content.Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that showText reads the new message rather than the one
		// that first started the activity.
		setIntent(intent);
		showText();
	}

	void showText() {
		String text = getIntent().getStringExtra("text");
		((TextView) findViewById(R.id.tip_text)).setText(text != null ? text : "");
		// Removing before posting keeps one finish pending; a second message 1.5 s after the first
		// is still shown for the full 2 s.
		handler.removeCallbacks(finishTask);
		handler.postDelayed(finishTask, SHOW_TIME);
	}

	Runnable finishTask = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only releasing a touch inside the window closes it; other actions are consumed with no
		// effect.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			finish();
		}
		return true;
	}

	@Override
	public void finish() {
		// Cancels the timer so a manual close does not leave a delayed finish queued on the
		// handler.
		handler.removeCallbacks(finishTask);
		super.finish();
		// 无动画
		overridePendingTransition(0, 0);
	}
}
