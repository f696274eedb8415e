/*
 * Records a voice message while the mic image is held, plays it back, and uploads it with the
 * selected contacts' phone numbers and a business-scene code. Pressing starts an MP3 recording and
 * a once-per-second counter. Releasing ends it, swaps the mic for a play/pause control and shows
 * the save button. The control's view tag (PLAY, PAUSE or STOP) is the playback state that playRcd
 * switches on, and currState decides which of the two self-reposting Handler timers keeps ticking.
 * The inherited SAVE_RCD_PATH names the one file that playback, restoring in refreshInformation
 * and uploading all use.
 */
package com.galnovex.elx.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.loopj.net.AsyncHttpClient;
import com.garsalia.frame.loopj.net.JsonHttpResponseHandler;
import com.garsalia.frame.loopj.net.RequestParams;
import com.garsalia.yyc.R;
import com.garsalia.yyc.bean.UserInfo;
import com.kubility.demo.MP3Recorder;
import com.galnovex.elx.util.BitmapCache;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class LeaveAudioActivity extends LeaveBaseActivity implements
		OnCompletionListener, OnErrorListener {
	/**
	 * Each *_TEXT label is the same string the scene spinner in showSelectWindow lists, and it
	 * maps to the short code declared below it, which is sent as workType.
	 */
	public static final String FROM_RESOURCE_ACTIVE_TEXT = "休眠客户激活";
	public static final String FROM_RESOURCE_BATCHSEACH_TEXT = "企业版大批量客户初筛";
	public static final String FROM_RESOURCE_CARE_TEXT = "客户关怀";
	public static final String FROM_RESOURCE_MARKETING_TEXT = "市场活动邀约";
	public static final String FROM_RESOURCE_SALE_TEXT = "销售跟进";
	public static final String FROM_RESOURCE_SURVEY_TEXT = "语音调研";
	public static final String FROM_RESOURCE_ACTIVE = "active";
	public static final String FROM_RESOURCE_BATCHSEACH = "batchseach";
	public static final String FROM_RESOURCE_CARE = "care";
	public static final String FROM_RESOURCE_MARKETING = "market";
	public static final String FROM_RESOURCE_SALE = "sale";
	public static final String FROM_RESOURCE_SURVEY = "survey";
    /**
     * Static, so a scene picked earlier survives into later instances; it stays null until the
     * spinner reports a selection.
     */
    static String selectActive = null;
	ImageView n_rcd_imageview = null;
	ImageView n_control_imageview = null;
	ImageView n_savevoice_imageview = null;
	/**
	 * Tag values stored on n_control_imageview; playRcd reads the tag to decide whether a tap
	 * pauses, starts or resumes.
	 */
	public String PLAYING = "PLAY";
	public String STOPED = "STOP";
	public String PAUSEING = "PAUSE";
	/**
	 * currState takes RCDING or AUDIOPLAY; updateRcdTime ticks only in RCDING and updatePlayTime
	 * only in AUDIOPLAY.
	 */
	String RCDING = "RCD";
	String AUDIOPLAY = "AUDIOPLAY";
	String currState = RCDING;
	/**
	 * True only while a finger holds the mic; updateRcdAnim keeps reposting itself while it is
	 * set.
	 */
	boolean isRcding = false;
	MediaPlayer mediaPlayer = null;
	PowerManager powerManager = null;
	/**
	 * Acquired in onResume and released in onPause, so each acquire has one matching release.
	 */
	PowerManager.WakeLock wakeLock = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views are looked up before super.onCreate, so the inherited view fields and
		// selectSource are already set when the base onCreate runs.
		setContentView(R.layout.n_audioleave_layout);
		selectSource = "AUDIO.LEAVE";

		leaveSelectContacts = JYApplication.getInstance().audioLeaveSelectContacts;

		n_rcd_imageview = (ImageView) findView(R.id.n_rcd_imageview);// mic_talk

		n_control_imageview = (ImageView) findView(R.id.n_control_imageview);// 控制按钮
		// 当前进度时间
		time_textview = (TextView) findView(R.id.time_textview);
		// 显示播放状态
		playstate_textview = (TextView) findView(R.id.playstate_textview);
		n_savevoice_imageview = (ImageView) findView(R.id.n_savevoice_imageview);
		super.onCreate(savedInstanceState);
		titleView.setTitleText(R.string.n_audioleave_title);
		n_rcd_imageview.setOnTouchListener(onTouchListener);
		n_savevoice_imageview.setOnClickListener(clickListener);
		// A long press on the play control discards the playback view and returns to recording
		// mode.
		n_control_imageview.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				startUpdateRcdIcon();
				return true;
			}
		});
		n_control_imageview.setOnClickListener(clickListener);
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK, "My Lock");
		// The save button stays hidden until a recording or a restored file exists.
		updateSaveBtnStatu(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// finish() does not return early, so the refresh and the wake-lock acquire below still
		// run, which keeps the release in onPause balanced.
		if (JYApplication.isExit) {
			finish();
		}
		reflushSelectContact();
		wakeLock.acquire();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The catch also covers the case where no player was ever created and mediaPlayer is still
		// null.
		try {
			mediaPlayer.release();
		} catch (Exception e) {

		}
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		wakeLock.release();
	}

	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.n_yuyue_meet_button: {
				Intent intent = new Intent(LeaveAudioActivity.this.getActivity(),
						MessageBespokeLeaveActivity.class);
				intent.putExtra("caller", getMeetHost().getUserId());
				intent.putExtra("phones", CommUtil.joinArray(getPhones()));
				startActivity(intent);
				break;
			}
			case R.id.n_savevoice_imageview:
				showSelectWindow();
				break;
			case R.id.n_control_imageview:
				// Any exception from starting, pausing or resuming playback is turned into a toast
				// here.
				try {
					playRcd();
				} catch (Exception e) {
					JYTools.showToastAtBottom(LeaveAudioActivity.this
							.getActivity(), "播放异常");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Flips the mic image between two bitmaps every 300 ms, using the tag S1/S2 to remember which
	 * is showing. A call made on release posts one last toggle, which sees isRcding false and
	 * stops.
	 */
	private void updateRcdAnim() {
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if ("S1".equals(String.valueOf(n_rcd_imageview.getTag()))) {
					n_rcd_imageview.setTag("S2");
					n_rcd_imageview.setImageBitmap(BitmapCache.getInstance()
							.getBitmap(R.drawable.mic_normal,
									LeaveAudioActivity.this));
				} else {
					n_rcd_imageview.setTag("S1");
					n_rcd_imageview.setImageBitmap(BitmapCache.getInstance()
							.getBitmap(R.drawable.mic_talk,
									LeaveAudioActivity.this));
				}
				if (isRcding) {
					handler.postDelayed(this, 300);
				}
			}
		}, 300);
	}

	/**
	 * DOWN_TIME is taken after the recorder starts and is used on release to reject recordings
	 * shorter than one second.
	 */
	long DOWN_TIME = 0;
	float DOWN_X = 0;
	float DOWN_Y = 0;
	MP3Recorder recorder = null;
	OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View view, android.view.MotionEvent event) {
			// A clickable mic view only shows a toast and consumes the touch; recording happens
			// only when the view is not clickable.
			if (view.isClickable()) {
				Toast.makeText(LeaveAudioActivity.this, "CLICK", Toast.LENGTH_LONG).show();
			} else {
				// 手指按下
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Recording needs mounted external storage; without it the press is consumed
					// and nothing starts.
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Toast.makeText(LeaveAudioActivity.this, "请插入SD卡",
								Toast.LENGTH_LONG).show();
						return true;
					}
					isRcding = true;
					updateRcdAnim();
					// The file name is the current time in milliseconds plus ".mp3" under the
					// recording root, so each press writes a new file.
					SAVE_RCD_PATH = JYApplication.RCD_ROOT_PATH
							+ Calendar.getInstance().getTimeInMillis() + ".mp3";
					try {
						recorder = new MP3Recorder(SAVE_RCD_PATH, 8000);
						recorder.start();
					} catch (Exception e) {
						LogUtil.w("录音异常" + e.getLocalizedMessage());
						JYTools.showToastAtBottom(
								LeaveAudioActivity.this.getActivity(), "录音异常");
						return true;
					}
					DOWN_TIME = Calendar.getInstance().getTimeInMillis();
					currState = RCDING;
					startUpdateRcdIcon();
					updateRcdTime();
					return true;
				// 手指弹出
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// UP and CANCEL both end the recording; switching currState to AUDIOPLAY stops
					// the updateRcdTime chain at its next tick.
					currState = AUDIOPLAY;
					isRcding = false;
					updateRcdAnim();
					if (recorder != null) {
						recorder.stop();
						// For example, a press at t and a release at t+600 ms gives 600 < 1000, so
						// the file is deleted and the playback view is not shown.
						if (Calendar.getInstance().getTimeInMillis()
								- DOWN_TIME < 1000) {
							File file = new File(SAVE_RCD_PATH);
							if (file != null && file.exists())
								file.delete();
							Toast
									.makeText(LeaveAudioActivity.this, "录音时间过短",
											Toast.LENGTH_LONG).show();
							break;
						}
						endUpdateRcdIcon(SAVE_RCD_PATH);
					} else {
						return true;
					}
				}
				// Reached after a completed recording or after the too-short case; both return
				// false.
				return false;
			}
			return true;
		}
	};
	/**
	 * Whole seconds counted by updateRcdTime during the last recording; it is sent as trackLength
	 * on upload.
	 */
	int rcdTime = 0;

	void playRcd() throws IllegalArgumentException, SecurityException,
			IllegalStateException, IOException {

		// String.valueOf turns a null tag into "null", which matches no state and falls through to
		// stopRcd.
		if (PLAYING.equals(String.valueOf(n_control_imageview.getTag()))) {
			pauseRcdMedia();
		} else if (STOPED.equals(String.valueOf(n_control_imageview.getTag()))) {
			playRcdMedia(SAVE_RCD_PATH);
		} else if (PAUSEING.equals(String.valueOf(n_control_imageview.getTag()))) {
			resumeRcdMedia();
		} else {
			// 播放结束
			stopRcd();
		}
	}

	private void playRcdMedia(String path) throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {
		// Any earlier player is torn down first so two players never play at once; errors here are
		// only logged.
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer.reset();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!CommUtil.isEmpty(path) && new File(path).exists()) {
			// MediaPlayer.create returns null when it cannot prepare the source, so a player is
			// then built and prepared by hand from the file path.
			mediaPlayer = MediaPlayer.create(this, Uri.parse(path));
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
			}

			// On completion the tag goes back to STOPED, so the next tap replays from the start
			// instead of resuming.
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					n_control_imageview.setImageBitmap(BitmapCache
							.getInstance().getBitmap(R.drawable.n_icon_play,
									LeaveAudioActivity.this));
					n_control_imageview.setTag(STOPED);
				}
			});
			try {
				mediaPlayer.start();
				updatePlayTime();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			// After start the tag becomes PLAYING, so the next tap pauses.
			n_control_imageview.setImageBitmap(BitmapCache.getInstance()
					.getBitmap(R.drawable.n_icon_stop, this));
			n_control_imageview.setTag(PLAYING);
		}
	}

	/**
	 * The tag is set to PAUSEING even when no player exists, so the next tap tries to resume.
	 */
	private void pauseRcdMedia() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		n_control_imageview.setTag(PAUSEING);
		n_control_imageview.setImageBitmap(BitmapCache.getInstance().getBitmap(
				R.drawable.n_icon_play, this));
	}

	/**
	 * Restarts the paused player and restarts the position timer, which ticks only while currState
	 * is AUDIOPLAY.
	 */
	private void resumeRcdMedia() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		n_control_imageview.setTag(PLAYING);
		n_control_imageview.setImageBitmap(BitmapCache.getInstance().getBitmap(
				R.drawable.n_icon_stop, this));
		updatePlayTime();
	}

	/**
	 * Keeps visibility, clickability and the bitmap in step: visible, clickable and the "s" image
	 * when enabled, otherwise gone and the "n" image.
	 */
	void updateSaveBtnStatu(boolean isenb) {
		n_savevoice_imageview.setVisibility(isenb ? View.VISIBLE : View.GONE);
		n_savevoice_imageview.setClickable(isenb);
		n_savevoice_imageview
				.setImageBitmap(isenb ? BitmapCache.getInstance().getBitmap(
						R.drawable.n_save_voice_s, getActivity())
						: BitmapCache.getInstance().getBitmap(
								R.drawable.n_save_voice_n, getActivity()));
	}

	/**
	 * Stops and frees the player and shows the play icon; the tag is left unchanged, and nothing
	 * happens when no player exists.
	 */
	private void stopRcd() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer.reset();
			} catch (Exception e) {
				e.printStackTrace();
			}
			n_control_imageview.setImageBitmap(BitmapCache.getInstance()
					.getBitmap(R.drawable.n_icon_play, this));
		}
	}

	/**
	 * Switches to the playback view: the control appears in STOPED state with the play icon, the
	 * mic is hidden, and the save button is enabled.
	 */
	void endUpdateRcdIcon(String path) {
		n_control_imageview.setVisibility(View.VISIBLE);
		n_rcd_imageview.setVisibility(View.GONE);
		n_control_imageview.setImageBitmap(BitmapCache.getInstance().getBitmap(
				R.drawable.n_icon_play, this));
		n_control_imageview.setTag(STOPED);
		playstate_textview.setText(R.string.n_rcd_audioplay_text);
		time_textview.setVisibility(View.VISIBLE);
		updateSaveBtnStatu(true);
	}

	/**
	 * Returns to recording mode: playback is stopped, the counter is reset to 0, the mic is shown,
	 * the control is hidden with tag STOPED, and saving is disabled.
	 */
	void startUpdateRcdIcon() {
		currState = RCDING;
		stopRcd();
		rcdTime = 0;
		n_rcd_imageview.setVisibility(View.VISIBLE);
		n_control_imageview.setVisibility(View.GONE);
		n_rcd_imageview.setImageBitmap(BitmapCache.getInstance().getBitmap(
				R.drawable.n_icon_audio, this));
		n_control_imageview.setTag(STOPED);
		time_textview.setText("   ");
		playstate_textview.setText(R.string.n_rcd_default);
		updateSaveBtnStatu(false);
	}

	/**
	 * Once a second, shows the player position in whole seconds while currState is AUDIOPLAY. The
	 * repost sits inside the try, so an exception from the player ends the chain.
	 */
	void updatePlayTime() {
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (AUDIOPLAY.equals(currState)) {
					try {
						time_textview.setText(CommUtil
								.timeLengthToString(mediaPlayer
										.getCurrentPosition() / 1000));
						handler.postDelayed(this, 1000);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		}, 1000);
	}

	/**
	 * Adds one to rcdTime each second while recording; a press held for 5.4 s ticks at 1 to 5 s
	 * and leaves rcdTime at 5.
	 */
	void updateRcdTime() {
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (RCDING.equals(currState)) {
					rcdTime++;
					time_textview.setText(CommUtil.timeLengthToString(rcdTime));
					handler.postDelayed(this, 1000);
				}

			}
		}, 1000);
	}

	@Override
	void refreshInformation(JSONObject data) {
		currState = AUDIOPLAY;
		isRcding = false;
		String filepath = JYApplication.RCD_ROOT_PATH
				+ data.getString("content");
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			// A path that resolves outside the recording root throws, and the catch below turns
			// that into a toast, so no file is read or written.
			if (!isInsideRcdRoot(new File(filepath))) {
				throw new IOException("录音文件路径不在录音目录内");
			}
			if (new File(filepath).exists()) {
				mediaPlayer.setDataSource(filepath);
			} else {
				// Missing parent folders are created before the decoded bytes are written.
				File file = new File(filepath);
				File parentFile = new File(file.getParent());
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(file);
				try {
					byte[] by2 = CommUtil.hexStringToBytes(data
							.getString("audioBytesString"));
					fos.write(by2);
				} finally {
					fos.close();
				}
				mediaPlayer.setDataSource(filepath);
			}
			mediaPlayer.prepare();
			// SAVE_RCD_PATH is set only after prepare succeeds, so a failed load leaves the
			// previous path in place.
			SAVE_RCD_PATH = filepath;
			endUpdateRcdIcon(SAVE_RCD_PATH);
			// Shows the total length instead of the position; a 65,300 ms duration becomes 65
			// seconds before formatting.
			time_textview.setText(CommUtil.timeLengthToString(mediaPlayer
					.getDuration() / 1000));
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtil.w("转换流媒体异常");
			JYTools.showToastAtBottom(getActivity(), "转换流媒体异常");
		}
	}

	/**
	 * Compares canonical paths, so ".." segments and links are resolved first. The separator added
	 * to the root keeps a sibling such as /x/rcd2/a.mp3 from matching a root of /x/rcd.
	 */
	private static boolean isInsideRcdRoot(File file) throws IOException {
		String base = new File(JYApplication.RCD_ROOT_PATH).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void startSuccessCallback() {
		leaveSelectContacts.clear();
		adapter.notifyDataSetChanged();
		formatText();
		startUpdateRcdIcon();
	}

	/**
	 * 语音留言接口
	 * 
	 * @param loadtext
	 */
	protected void saveAudioLeave(String loadtext) {
		// Precondition: a recorded or restored file must exist at SAVE_RCD_PATH, otherwise the
		// user is asked to record first.
		if (CommUtil.isEmpty(SAVE_RCD_PATH) || !new File(SAVE_RCD_PATH).exists()) {
			JYTools.showToastAtBottom(getActivity(), "请您先录一段语音");
			return;
		}
		UserInfo loginUser = JYApplication.getInstance().loginUserInfo();
		// All fields except the file go in the query string. Phones are joined and URI-encoded,
		// isToAll is "only" or "no" from issendmessage, and a null selectActive is appended as the
		// text "null".
		String url = new StringBuilder(
				"http://voice-api.example/api/client?").append("cmd=saveVoiceLibrary").append(
				"&key=YOUR_API_KEY").append("&phones=").append(
				Uri.encode(CommUtil.joinArray(getPhones()))).append("&userId=").append(
				loginUser.getUserId()).append("&eprId=").append(
				getEpr().getId()).append("&sessionId=").append(
				loginUser.getSessionId()).append("&filePath=").append(
				SAVE_RCD_PATH).append("&isToAll=").append(
				issendmessage? "only" : "no").append("&app_version=").append(
				CommUtil.getVersion(getActivity())).append("&workType=")
				.append(selectActive).append("&trackLength=").append(
						CommUtil.timeLengthToString(rcdTime)).toString();
		// 开始发送

		RequestParams params = new RequestParams();
		// The recording itself is sent as the multipart field filePath; if adding it fails, the
		// request still goes out without it.
		try {
			params.put("filePath", new File(SAVE_RCD_PATH));
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		JYApplication.getInstance().showLoadingDialog(null, loadtext);
		AsyncHttpClient client = new AsyncHttpClient();
		// 60000 ms timeout.
		client.setTimeout(60000);
		client.post(url, params, sendHandler = new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, org.json.JSONObject json) {
				try {
					String result = json.getString("result");
					// result "1" counts as saved and hides the save button so the same file is not
					// saved again; any other result only shows the server's msg.
					if ("1".equals(result)) {
						JYTools.showToastAtBottom(LeaveAudioActivity.this
								.getActivity(), json.getString("msg"));
						updateSaveBtnStatu(false);
					} else {
						JYTools.showToastAtBottom(LeaveAudioActivity.this
								.getActivity(), json.getString("msg"));
					}
				} catch (Exception e) {
					JYTools.showToastAtBottom(LeaveAudioActivity.this
							.getActivity(), "保存语音库异常");
					LogUtil.w("saveAudioLeave netSuccess exception: "
							+ e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				JYTools.showToastAtBottom(LeaveAudioActivity.this.getActivity(),
						"保存语音库失败");
				LogUtil.w("saveAudioLeave netException exception: "
						+ error.getMessage());

			}

			@Override
			public void onFinish() {
				// Runs after success or failure, so the loading dialog shown before the post is
				// always hidden.
				super.onFinish();
				JYApplication.getInstance().hideLoadingDialog();
			}

		});
	}

	@Override
	void refreshHistoryInformation() {
		// History entries cannot be saved again, so the save button is hidden.
		n_savevoice_imageview.setVisibility(View.GONE);
	}
	public void showSelectWindow() {

		Log.e("TAG", "showSelectWindow...");
		final Dialog alertDialog = new Dialog(this, R.style.UmengUpdateDialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.n_sd_sendsms_dialog, null);
		// Both the title and the dialog root get 90% of the window width and the n_top_hei height.
		LayoutParams lp = new LayoutParams((int) (CommUtil
				.getWindowWidth(this) * 0.9),
				(int) getResources().getDimension(R.dimen.n_top_hei));
		view.findViewById(R.id.n_recharge_title).setLayoutParams(lp);
		((TextView) view.findViewById(R.id.n_recharge_title)).setText("请选择要保存的业务场景");
		view.setLayoutParams(lp);
		alertDialog.setContentView(view);
        Spinner spinner = (Spinner) view.findViewById(R.id.spinner2);
        final ArrayList<String> list = new ArrayList<String>();
        list.add("休眠客户激活");
        list.add("企业版大批量客户初筛");
        list.add("客户关怀");
        list.add("市场活动邀约");
        list.add("销售跟进");
        list.add("语音调研");
        // The list strings must stay identical to the *_TEXT constants, because the listener below
        // maps a selection by string equality.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setPrompt("请选择要保存的业务场景");
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Maps the picked label to its scene code in the static selectActive that
				// saveAudioLeave sends; a label matching no constant leaves the previous value.
				String selectText = list.get(pos);
				Log.e("TAG","SELECT TEXT :"+ selectText);
				if(LeaveAudioActivity.FROM_RESOURCE_ACTIVE_TEXT.equals(selectText)){
					selectActive = LeaveAudioActivity.FROM_RESOURCE_ACTIVE;
				}else if(LeaveAudioActivity.FROM_RESOURCE_BATCHSEACH_TEXT.equals(selectText)){
					selectActive = LeaveAudioActivity.FROM_RESOURCE_BATCHSEACH;
				}else if(LeaveAudioActivity.FROM_RESOURCE_CARE_TEXT.equals(selectText)){
					selectActive = LeaveAudioActivity.FROM_RESOURCE_CARE;
				}else if(LeaveAudioActivity.FROM_RESOURCE_MARKETING_TEXT.equals(selectText)){
					selectActive = LeaveAudioActivity.FROM_RESOURCE_MARKETING;
				}else if(LeaveAudioActivity.FROM_RESOURCE_SALE_TEXT.equals(selectText)){
					selectActive = LeaveAudioActivity.FROM_RESOURCE_SALE;
				}else if(LeaveAudioActivity.FROM_RESOURCE_SURVEY_TEXT.equals(selectText)){
					selectActive = LeaveAudioActivity.FROM_RESOURCE_SURVEY;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		OnClickListener listerer = new OnClickListener() {
			@Override
			public void onClick(View layout) {
				switch (layout.getId()) {

				// The dialog is dismissed before the upload starts so the loading dialog is not
				// hidden behind it.
				case R.id.pop_select_btn_ok:
					alertDialog.dismiss();
					saveAudioLeave("保存中，请稍候");

					break;
				case R.id.pop_select_btn_cancel:
					alertDialog.dismiss();
					break;
				}

			}
		};
		view.findViewById(R.id.pop_select_btn_ok).setOnClickListener(listerer);
		view.findViewById(R.id.pop_select_btn_cancel).setOnClickListener(
				listerer);
		// Only OK or Cancel closes the dialog.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

}
