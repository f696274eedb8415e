/*
 * Popup that offers a text or a voice message. Each choice starts the matching activity and closes
 * this one, while cancel or any unconsumed touch just closes it. It registers itself with
 * JYApplication on create, unregisters on destroy, and closes on resume if JYApplication.isExit is
 * set.
 */
package com.galnovex.elx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.garsalia.frame.JYApplication;
import com.garsalia.yyc.R;

/**
 * 选择留言方式：文字留言、语音留言
 */
public class PhoneLeavePopupWindowActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_activity_phoneleave_popwindow_layout);
		JYApplication.getInstance().addActivity(this);
		findViewById(R.id.n_wenzi_message).setOnClickListener(this);
		findViewById(R.id.n_yuyin_message).setOnClickListener(this);
		findViewById(R.id.n_calcel_button_content).setOnClickListener(this);
	}

	/**
	 * 点击窗口外关闭
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by the layout's views arrive here and close the popup; returning
		// true consumes them.
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.n_wenzi_message:
			startActivity(new Intent(this, LeaveTextActivity.class));
			finish();
			break;
		case R.id.n_yuyin_message:
			startActivity(new Intent(this, LeaveAudioActivity.class));
			finish();
			break;
		case R.id.n_calcel_button_content:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the popup if the app flagged exit while it was in the background.
		if (JYApplication.isExit) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		JYApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
