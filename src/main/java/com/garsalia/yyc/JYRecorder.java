/*
 * Implements a hold-to-talk voice recorder. Pressing the record button adds a floating panel
 * through the WindowManager and starts a MediaRecorder that writes an AMR-NB file in the app's
 * files directory. While recording, a Timer counts seconds and a polling thread reads the
 * microphone amplitude, and both post to mHandler, which updates the panel on the handler's thread
 * and finishes the recording at 60 seconds. Releasing the finger over the button sends the file
 * through the activity's sendVoice, while releasing above or left of it, or too early, deletes it.
 * The view's Boolean tag marks a press in progress and is shared by the touch listener and the
 * handler.
 */
package com.garsalia.yyc;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.common.AndroidVersionCheckUtils;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetWorkUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description:录音器
 * 
 */
@SuppressLint("HandlerLeak")
public class JYRecorder {
	/**
	 * Message codes for mHandler: AMP_CHANGE carries an amplitude in arg1 and CHANG_RECODE_TIME is
	 * posted on each timer tick. RECODEMINTIME has the same value 2 as AMP_CHANGE but is only
	 * compared with recodeTime, never sent.
	 */
	protected static final int AMP_CHANGE = 2;
	protected static final int CHANG_RECODE_TIME = 1;
	protected static final int RECODEMINTIME = 2;
	private Timer timer;// 记录录音时间的定时器
	/**
	 * Elapsed seconds; it is incremented on the Timer thread, read on the main thread, and reset
	 * to 0 on each ACTION_DOWN.
	 */
	private int recodeTime = 0;// 记录录音时间
	private File iRecAudioFile;// 录音文件
	private MediaRecorder iMediaRecorder;// 多媒体录音器
	private ImageView iv_amp;
	private LinearLayout lin_recording;
	private TextView tv_hint;
	private TextView tv_recordTime;
	private ImageView iv_cancel;
	/**
	 * Built once in the constructor and reused for every press; the ACTION_UP branch adds a flag
	 * to it.
	 */
	private WindowManager.LayoutParams lp;
	private MsgListActivity activity;
	/**
	 * Loop condition of MICVolume; it is set only after the recorder starts and is cleared by
	 * stopRecord or a failed start, which lets the polling thread exit.
	 */
	private boolean isRecoding = false;
	private WindowManager mWindowManager;
	private View view;
	private MICVolume micVolume;

	/**
	 * Sizes the panel as a square half the screen width plus 5 pixels, so a 1080-pixel-wide screen
	 * gives 545 x 545.
	 */
	public JYRecorder(MsgListActivity activity, Button btnRecord) {
		this.activity = activity;
		initView();
		iv_amp.setImageLevel(1);
		mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		int width = mWindowManager.getDefaultDisplay().getWidth();
		width = width / 2 + 5;
		// FLAG_NOT_TOUCHABLE lets touches fall through the panel to the button underneath, so the
		// press keeps reaching RecordTouchListener while the panel is shown.
		lp = new WindowManager.LayoutParams(width, width,
				WindowManager.LayoutParams.TYPE_APPLICATION, // 不能抢占聚焦点，不接收触摸事件
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				// 窗体背景透明
				PixelFormat.TRANSLUCENT);
		lp.alpha = 0.9f;
		// 悬浮窗图片的位置
		lp.gravity = Gravity.CENTER;
		btnRecord.setOnTouchListener(RecordTouchListener);
	}

	private void initView() {
		view = activity.getLayoutInflater().inflate(R.layout.voice_dialog, null);
		// The tag starts as false, meaning no press is active; onTouch and mHandler cast it to
		// Boolean, so it must be set before either reads it.
		view.setTag(false);
		iv_amp = (ImageView) view.findViewById(R.id.iv_amp);
		lin_recording = (LinearLayout) view.findViewById(R.id.lin_recording);
		iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
		tv_hint = (TextView) view.findViewById(R.id.tv_hint);
		tv_recordTime = (TextView) view.findViewById(R.id.tv_recordTime);
	}

	/**
	 * Starts the per-second timer, then configures the recorder in the order MediaRecorder
	 * requires: source, output format, encoder, output file, prepare, start. On any exception it
	 * releases the recorder, cancels the timer and shows a toast. Every recording uses the same
	 * file path.
	 */
	public void startRecord() {
		activity.msgListAdapter.destory();
		timer = new Timer();
		// First fires after one second and then every second; the increment happens off the main
		// thread, and the UI change is left to mHandler.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				recodeTime++;
				mHandler.sendEmptyMessage(CHANG_RECODE_TIME);
			};
		}, 1000, 1000);
		File fpath = activity.getFilesDir();
		if (!fpath.exists()) {
			fpath.mkdirs();
		}
		try {
			iRecAudioFile = new File(fpath, "recordfile.amr");// 录音文件
			iMediaRecorder = new MediaRecorder();
			// 重置多媒体道
			iMediaRecorder.reset();
			// 设置音频录入源
			iMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// 设置音频输出格式
			iMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			// 设置音频编码格式
			iMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// 设置录制音频文件输出的位置
			iMediaRecorder.setOutputFile(iRecAudioFile.getAbsolutePath());
			// 准备录制
			iMediaRecorder.prepare();
			// 开始录制
			iMediaRecorder.start();
			isRecoding = true;
			Vibrator vibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
			// Vibrator patterns alternate off and on durations in milliseconds, so this is a
			// single 40 ms pulse, and repeat index -1 plays it once.
			long[] pattern = { 0, 40, 0, 0 };
			// 震动一次
			vibrator.vibrate(pattern, -1);
		} catch (Exception e) {
			isRecoding = false;
			if (iMediaRecorder != null) {
				iMediaRecorder.release();
				iMediaRecorder = null;
			}
			timer.cancel();
			JYTools.showToastAtTop(activity, "\u542f\u52a8\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u8fdb\u5165\u672c\u9875\u9762");
			JYLog.e("jyrecorder", e.getMessage());
		}
		// Runs after the try block whatever its outcome; when start failed, isRecoding is already
		// false and the loop ends at once.
		micVolume = new MICVolume();
		new Thread(micVolume).start();
	}

	private void statePressed() {
		lin_recording.setVisibility(View.VISIBLE);
		iv_cancel.setVisibility(View.GONE);
		tv_hint.setText(R.string.voice_hint);
	}

	private void stateOuted() {
		lin_recording.setVisibility(View.GONE);
		iv_cancel.setVisibility(View.VISIBLE);
		tv_hint.setText(R.string.hint_up);
	}

	/**
	 * Clears isRecoding before touching the recorder so the polling thread stops asking it for
	 * amplitude. A RuntimeException from stop() is logged, and the recorder is released anyway.
	 */
	private void stopRecord() {
		isRecoding = false;
		if (iMediaRecorder != null) {
			try {
				iMediaRecorder.stop();
			} catch (RuntimeException e) {
				JYLog.e("jyrecorder", e.getMessage());
			}
			iMediaRecorder.release();
		}
		iMediaRecorder = null;
		timer.cancel();
		tv_recordTime.setText(getTimeFormat() + "''");
	}

	/**
	 * Splits the seconds into minutes and remaining seconds, each followed by its unit text; 75
	 * gives 1 and 15, exactly 60 gives only the one-minute text, and 45 gives only 45 with the
	 * seconds unit.
	 */
	private String getTimeFormat() {
		String result = "";
		if (recodeTime > 60)
			result += (recodeTime / 60) + "\u5206\u949f" + (recodeTime % 60) + "\u79d2";
		else if (recodeTime == 60)
			result += "1\u5206\u949f";
		else
			result += recodeTime + "\u79d2";
		return result;
	}

	/**
	 * Drives one press. DOWN shows the panel and starts recording, UP stops and then sends or
	 * discards, and CANCEL discards. After DOWN or a move, the panel switches between its
	 * recording and cancel states according to the finger's position.
	 */
	OnTouchListener RecordTouchListener = new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			try {
				// 按钮左上角在窗口中的位置
				int[] location = new int[2];
				// Compares the button's top-left corner in window coordinates with the finger's
				// raw screen coordinates. Only the top and left edges are tested, so the finger
				// counts as outside only when it is above or to the left of that corner.
				v.getLocationInWindow(location);
				// 手指在屏幕上的位置
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						recodeTime = 0;
						tv_recordTime.setText(recodeTime + "''");
						// Without a network, neither the panel nor the recorder is started, and
						// the tag stays false.
						if (!JYNetWorkUtil.isNetworkAvailable(activity)) {
							return false;
						}
						// Marks the press active before the panel is added, so the position check
						// below and the 60-second check in mHandler both treat this recording as
						// live.
						view.setTag(true);
						lin_recording.setVisibility(View.VISIBLE);
						iv_cancel.setVisibility(View.VISIBLE);
						tv_hint.setVisibility(View.VISIBLE);
						mWindowManager.addView(view, lp);
						startRecord();
						break;
					case MotionEvent.ACTION_UP:
						view.setTag(false);
						lp.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
						mWindowManager.updateViewLayout(view, lp);
						// Stops the recording before choosing a branch, so the file is closed
						// whether it is then deleted or sent.
						stopRecord();
						if (location[1] > y || location[0] > x) {
							// 手指在按钮外松开，取消发送
							if (iRecAudioFile != null && iRecAudioFile.exists()) {
								iRecAudioFile.delete();
							}
							mWindowManager.removeView(view);
							return false;
						} else if (recodeTime < RECODEMINTIME) {
							if (iRecAudioFile != null && iRecAudioFile.exists()) {
								iRecAudioFile.delete();
							}
							mWindowManager.removeView(view);
							JYTools.showToastAtTop(activity, "\u5f55\u97f3\u65f6\u95f4\u8fc7\u77ed \uff01");
							return false;
						} else {
							lin_recording.setVisibility(View.GONE);
							iv_cancel.setVisibility(View.GONE);
							tv_hint.setVisibility(View.GONE);
							tv_recordTime.setText(recodeTime + "''");
							mWindowManager.removeView(view);
							activity.sendVoice(recodeTime, iRecAudioFile);
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						// Cleans up only when a press is active, because removing a panel that was
						// never added would throw.
						if ((Boolean) view.getTag()) {
							view.setTag(false);
							stopRecord();
							if (iRecAudioFile != null && iRecAudioFile.exists()) {
								iRecAudioFile.delete();
							}
							mWindowManager.removeView(view);
						}
						return false;

					default:
						break;
				}
				// Reached after DOWN and after other actions such as moves; UP has already cleared
				// the tag, so nothing is updated for it.
				boolean tag = (Boolean) view.getTag();
				if (tag) {
					// 此处判断手指的位置是否在view内，如果超出边界则悬浮窗显示取消发送，否则显示松开手指结束录音
					if (location[1] > y || location[0] > x) {
						stateOuted();
						mWindowManager.updateViewLayout(view, lp);
						return true;
					} else {
						statePressed();
						mWindowManager.updateViewLayout(view, lp);
					}
				}
			} catch (Exception e) {
				// Any exception, such as a failed window update, is logged, and the event is
				// reported as not handled.
				JYLog.e("JYRecorder", "JyRecorder  onTouch " + e.getMessage());
			}

			return false;
		}
	};

	// 更新录音时间和音量图片
	private Handler mHandler = new Handler() {

		// Runs on the looper of the thread that constructed JYRecorder, so the Timer and MICVolume
		// threads change views only through here.
		public void handleMessage(Message msg) {
			int level;
			switch (msg.what) {
				case CHANG_RECODE_TIME:
					// At 60 seconds an active press is finished and sent as if it had been
					// released over the button. The tag is cleared first, so ticks already queued
					// do not finish it again.
					if (recodeTime >= 60) {
						boolean tag = (Boolean) view.getTag();
						if (tag) {
							view.setTag(false);
							// 录制时间到了一分钟还没有停止，这里自动停止
							stopRecord();
							lin_recording.setVisibility(View.GONE);
							iv_cancel.setVisibility(View.GONE);
							tv_hint.setVisibility(View.GONE);
							tv_recordTime.setText(recodeTime + "''");
							mWindowManager.removeView(view);
							activity.sendVoice(recodeTime, iRecAudioFile);
						}
					} else {
						tv_recordTime.setText(recodeTime + "''");
					}
					break;
				case AMP_CHANGE:
					// MediaRecorder's getMaxAmplitude value since its previous call is used
					// directly as the image level.
					level = msg.arg1;
					iv_amp.setImageLevel(level);
					break;
			}
			super.handleMessage(msg);

		}
	};

	// 独立线程，定时检测当前音量
	private class MICVolume implements Runnable {

		@Override
		public void run() {
			// Polls every 300 ms while recording. Any RuntimeException ends the loop, including a
			// NullPointerException after stopRecord has nulled the recorder.
			while (isRecoding) {
				int maxAmplitude;
				try {
					maxAmplitude = iMediaRecorder.getMaxAmplitude();
				} catch (RuntimeException e) {
					break;
				}
				Message msg = new Message();
				msg.what = AMP_CHANGE;
				msg.arg1 = maxAmplitude;
				mHandler.sendMessage(msg);
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Returns null until the first recording has started.
	 */
	public String getFilePath() {
		return this.iRecAudioFile == null ? null : this.iRecAudioFile.getAbsolutePath();
	}

	/**
	 * Releases the recorder only on API level 14 or above and only when one exists; the field is
	 * left set.
	 */
	public void releaseResource() {
		if (AndroidVersionCheckUtils.getVersion() >= 14 && iMediaRecorder != null)
			iMediaRecorder.release();
	}
}
