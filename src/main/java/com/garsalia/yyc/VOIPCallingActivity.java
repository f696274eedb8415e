/*
 * Runs the in-call screen for incoming and outgoing calls. onCreate reads the call type, display
 * name, status and a callback flag from the intent. init then wakes the screen, disables the
 * keyguard, registers a receiver for four call-state broadcasts and sets up ringing and button
 * icons. Button handlers and broadcasts act on the call through UCSCallHelper and UCSCall. A local
 * or remote hang-up finishes the activity, and onDestroy unregisters the receiver and releases the
 * wake lock and keyguard.
 */
package com.garsalia.yyc;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.yyc.service.UCSCallHelper;
import com.yzx.api.UCSCall;
import com.yzx.tools.CustomLog;

public class VOIPCallingActivity extends JYActivity {

	@InjectView(id = R.id.btn_answer)
	private Button btn_answer;
	@InjectView(id = R.id.btn_hangUp)
	private Button btn_hangUp;
	@InjectView(id = R.id.tv_name)
	private TextView tv_name;
	@InjectView(id = R.id.tv_status)
	private TextView tv_status;
	@InjectView(id = R.id.btn_mute)
	private Button btn_mute;
	@InjectView(id = R.id.btn_speaker)
	private Button btn_speaker;

	private PowerManager.WakeLock mWakeLock;
	private KeyguardManager mKeyguardManager = null;
	private KeyguardManager.KeyguardLock mKeyguardLock = null;
	/**
	 * Message code for the delayed self-close. The intent extra with the same spelling is separate
	 * and is read as a boolean.
	 */
	public int EVENT_HANGUP_5 = 100;

	/** 呼入 */
	public static final int TYPE_INCOMINGCALL = 1;
	/** 拨打呼出 */
	public static final int TYPE_OUTGOINGCALL = 2;
	/**
	 * TYPE_INCOMINGCALL or TYPE_OUTGOINGCALL from the intent; a missing extra counts as outgoing.
	 */
	private int phoneType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isCallBack = getIntent().getBooleanExtra("EVENT_HANGUP_5", false);
		setContentView(R.layout.activity_voip_calling);
		phoneType = getIntent().getIntExtra("phoneType", TYPE_OUTGOINGCALL);
		init();
		tv_name.setText(getIntent().getStringExtra("displayName"));
		tv_status.setText(getIntent().getStringExtra("status"));
		// Callback mode shows the hint, hides mute and speaker, and posts EVENT_HANGUP_5 to
		// myHandler, so the screen finishes 7000 ms later.
		if (isCallBack) {
			findViewById(R.id.tv_callBackHint).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_callBackHint)).setText("你将收到系统回拨电话\n请接听来电\n17001161616");
			findViewById(R.id.layout_mute_speaker).setVisibility(View.GONE);
			myHandler.sendEmptyMessageDelayed(EVENT_HANGUP_5, 7000);
		}
		
	}

	public void init() {
		// Order matters: initProwerManager creates the wake lock and keyguard manager that
		// enterIncallMode uses.
		initProwerManager();
		regReceiver();
		enterIncallMode();
		// An incoming call rings on the speakerphone and only relabels the hang-up button as
		// reject. An outgoing call switches straight to the hang-up layout.
		if (phoneType == TYPE_INCOMINGCALL) {
			UCSCall.setSpeakerphone(true);
			UCSCall.startRinging(true);
			showAnswer();
		} else {
			showHangUp();
		}
		// Icons start from the current UCSCall state, so they match a call already in progress.
		if(UCSCall.isMicMute()){
			btn_mute.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_mute_s), null, null);
		}else{
			btn_mute.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_mute_n), null, null);
		}
		if(UCSCall.isSpeakerphoneOn()){
			btn_speaker.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_speaker_s), null, null);
		}else{
			btn_speaker.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_speaker_n), null, null);
		}
	}

	public void answer(View v) {
		// Answering moves audio off the speakerphone and stops the ringing started in init.
		UCSCallHelper.answer();
		UCSCall.setSpeakerphone(false);
		UCSCall.stopRinging();
		showHangUp();
	}

	public void hangUp(View v) {
		UCSCallHelper.hangUp();
		finish();
	}

	private void initProwerManager() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, so a call lights a
		// sleeping device.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
				"CALL_ACTIVITY#" + this.getClass().getName());
		mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
	}

	private void enterIncallMode() {
		// Wake locks are reference counted by default; the isHeld check keeps a second acquire
		// from needing a second release.
		if (!mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
		mKeyguardLock = mKeyguardManager.newKeyguardLock("");
		mKeyguardLock.disableKeyguard();
	}

	private void releaseWakeLock() {
		try {
			// The keyguard is re-enabled only inside the held check. Errors are logged, not
			// thrown, so onDestroy still reaches super.
			if (mWakeLock.isHeld()) {
				if (mKeyguardLock != null) {
					mKeyguardLock.reenableKeyguard();
					mKeyguardLock = null;
				}
				mWakeLock.release();
			}
		} catch (Exception e) {
			CustomLog.e("AndroidRuntime", e.toString());
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(voipReceiver);
		releaseWakeLock();
		super.onDestroy();
	}

	public void dealClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mute:
			// 静音
			UCSCallHelper.toggleMicMute();
			// The icon is chosen from the state read back after the toggle, so it shows what
			// UCSCall reports.
			if (UCSCall.isMicMute()) {
				btn_mute.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_mute_s), null,
						null);
			} else {
				btn_mute.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_mute_n), null,
						null);
			}
			break;
		case R.id.btn_speaker:
			// 免提
			UCSCallHelper.toggleSpeakerphone();
			if (UCSCall.isSpeakerphoneOn()) {
				btn_speaker.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_speaker_s),
						null, null);
			} else {
				btn_speaker.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_speaker_n),
						null, null);
			}
			break;

		default:
			break;
		}
	}

	private BroadcastReceiver voipReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			dealAction(intent);

		}

	};

	private void regReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.garsalia.yyc.voip.onAlerting");
		filter.addAction("com.garsalia.yyc.voip.onAnswer");
		filter.addAction("com.garsalia.yyc.voip.onDialFailed");
		filter.addAction("com.garsalia.yyc.voip.onHangUp");
		this.registerReceiver(voipReceiver, filter);
	}

	/**
	 * Alerting only updates the status. Answer and dial failure stop the ringing and vibrate.
	 * Hang-up also shows the msg extra and finishes.
	 */
	private void dealAction(Intent intent) {
		String action = intent.getAction();
		if ("com.garsalia.yyc.voip.onAlerting".equals(action)) {
			// 被叫振铃
			tv_status.setText("呼叫振铃中 ");
		} else if ("com.garsalia.yyc.voip.onAnswer".equals(action)) {
			// 对方已接听
			tv_status.setText("对方已经接听");
			UCSCall.stopCallRinging();
			vibrate();
		} else if ("com.garsalia.yyc.voip.onDialFailed".equals(action)) {
			// 呼叫失败
			UCSCall.stopCallRinging();
			vibrate();
			tv_status.setText(intent.getStringExtra("msg"));
		} else if ("com.garsalia.yyc.voip.onHangUp".equals(action)) {
			// 通话挂断
			UCSCall.stopCallRinging();
			tv_status.setText(intent.getStringExtra("msg"));
			vibrate();
			finish();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Neither key method passes the back key to the superclass, so the default back handling
		// never runs and the screen stays until a hang-up.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下BACK，不处理
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void showAnswer() {
		btn_hangUp.setText("拒接");
	}

	private void showHangUp() {
		showView(btn_hangUp);
		hideView(btn_answer);
		btn_hangUp.setText("挂断");
	}

	public void vibrate() {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Waits 0 ms, vibrates 40 ms, then has two zero-length steps; repeat index -1 plays the
		// pattern once.
		vibrator.vibrate(new long[] { 0, 40, 0, 0 }, -1);
	}
	
	/**
	 * Created with the activity on the main thread, so finish runs on the UI thread; only
	 * EVENT_HANGUP_5 is handled.
	 */
	Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
        	if (msg.what == EVENT_HANGUP_5) {
        		finish();
        	}
        };
    };
}
