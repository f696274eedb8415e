/*
 * Shows one audio notice and plays its recording with an animated level image and a running time.
 * Given the record's JSON, loaded sets the date, builds the file path under the record root and
 * calls setMediaPlay. setMediaPlay recreates the MediaPlayer, writes the hex-decoded
 * audioBytesString to that path when no file exists there, prepares it and shows the total length.
 * The play button toggles between pause and a restart from the beginning, and a repeating Runnable
 * drives the animation while isplay is true. When the logged-in user sent the notice, loaded also
 * shows the resend button and a recipient list whose rows offer a resend to one recipient.
 */
package com.galnovex.elx.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garsalia.frame.JYApplication;
import com.garsalia.yyc.R;
import com.garsalia.yyc.bean.UserInfo;
import com.galnovex.elx.adapter.LeaveInformationAdapter;
import com.galnovex.elx.beans.ConferenceSmsUserForm;
import com.galnovex.elx.imp.AlertClickCallback;
import com.galnovex.elx.imp.ExecuteCallback;
import com.galnovex.elx.util.BitmapCache;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.util.Hex;
import com.galnovex.elx.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class LeaveHistoryAudioInfomationActivity extends
		LeaveHistoryInfomationBaseActivity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	TextView datetextview = null, timetextview = null;
	ImageView playbtn = null, aimimage = null;
	MediaPlayer mediaPlayer = null;
	/**
	 * Controls the animation loop: the Runnable posted in play reposts itself only while this is
	 * true, so setting it false ends the loop at its next tick.
	 */
	boolean isplay = false;
	/**
	 * Index into pro_img_resids, wrapped back to 0 once it reaches the array length of 5.
	 */
	int aimIndex = 0;
	/**
	 * Set by loaded just before setMediaPlay reads it; null until then.
	 */
	String filepath = null;
	int[] pro_img_resids = { R.drawable.n_icon_audiolevel_play_pro_1,
			R.drawable.n_icon_audiolevel_play_pro_2,
			R.drawable.n_icon_audiolevel_play_pro_3,
			R.drawable.n_icon_audiolevel_play_pro_4,
			R.drawable.n_icon_audiolevel_play_pro_5 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setView(R.layout.n_leave_audio_information);
		super.onCreate(savedInstanceState);
		datetextview = (TextView) findView(R.id.date);
		playbtn = (ImageView) findView(R.id.playbtn);
		aimimage = (ImageView) findView(R.id.aimimage);
		timetextview = (TextView) findView(R.id.timetextview);
		titleView.setTitleText(R.string.n_leave_information_title);
		playbtn.setOnClickListener(tOnClickListener);
	}

	View.OnClickListener tOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.playbtn) {
				// Taps before the inherited data is set are ignored.
				if (data != null) {
					play();
				}
			}
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = super.onKeyDown(keyCode, event);
		return isExit;
	}

	protected void onResume() {
		super.onResume();
		if (JYApplication.isExit)
			finish();

	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	void play() {
		// No player exists until setMediaPlay has run.
		if (mediaPlayer == null) {
			return;
		}
		boolean playing = false;
		// isPlaying can throw in some player states; a failure counts as not playing, so the tap
		// starts playback.
		try {
			playing = mediaPlayer.isPlaying();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (playing) {
			mediaPlayer.pause();
			isplay = false;
			playbtn.setImageBitmap(BitmapCache.getInstance().getBitmap(
					R.drawable.n_icon_audiolevel_play_btn, getActivity()));
		} else {
			// Playback always restarts at 0, so a tap after a pause replays from the beginning
			// rather than resuming.
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
			isplay = true;
			playbtn.setImageBitmap(BitmapCache.getInstance().getBitmap(
					R.drawable.n_icon_audiolevel_stop_btn, getActivity()));
			// Ticks every 80 ms, cycling the five level frames (0 to 4, then 0 again, one cycle
			// per 400 ms) and showing elapsed whole seconds; a position of 4500 ms shows 4.
			mainHandler.post(new Runnable() {
				public void run() {
					if (isplay) {
						if (aimIndex >= pro_img_resids.length) {
							aimIndex = 0;
						}
						aimimage.setImageBitmap(BitmapCache.getInstance()
								.getBitmap(pro_img_resids[aimIndex],
										getActivity()));
						aimIndex++;
						try {
							timetextview.setText(CommUtil
									.timeLengthToString(mediaPlayer
											.getCurrentPosition() / 1000));
						} catch (Exception ex) {
							ex.printStackTrace();
							LogUtil.w("获得播放时长出现异常"
									+ ex.getLocalizedMessage());
						}
						// The repost sits inside the isplay check, so pause, completion or a reset
						// stop the loop.
						mainHandler.postDelayed(this, 80);
					}
				}
			});
		}
	}

	void setMediaPlay() {
		// Any previous player is reset and released before a new one is made; errors while
		// discarding it are swallowed.
		if (mediaPlayer != null) {
			try {
				mediaPlayer.reset();
				mediaPlayer.release();
			} catch (Exception ex) {
			}
		}
		isplay = false;
		playbtn.setImageBitmap(BitmapCache.getInstance().getBitmap(
				R.drawable.n_icon_audiolevel_play_btn, getActivity()));
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);

		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			File file = new File(filepath);
			// The canonical path must lie under the record root; otherwise the method returns and
			// the new player is never prepared, so play starts nothing.
			if (!isInsideRecordRoot(file)) {
				LogUtil.w("录音文件路径无效");
				return;
			}
			// An existing file is reused. Otherwise the parent directories are created and the hex
			// text in audioBytesString is decoded and written to the path.
			if (file.exists()) {
				mediaPlayer.setDataSource(filepath);
			} else {
				File openFile = new File(file.getParent());
				if (!openFile.exists()) {
					openFile.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(file);
				try {
					byte[] fileBytes = Hex.decodeHex(data.getString(
							"audioBytesString").toCharArray());
					fos.write(fileBytes);
				} catch (Exception e) {
					fos.close();
					file.delete();
					throw e;
				}
				fos.close();
				mediaPlayer.setDataSource(filepath);
			}
			// prepare blocks until the player is ready; the length is then shown in whole seconds.
			mediaPlayer.prepare();
			timetextview.setText(CommUtil.timeLengthToString(mediaPlayer
					.getDuration() / 1000));
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtil.w("转换流媒体异常");
		}
	}

	/**
	 * Adding the separator stops a sibling folder from matching by prefix: with base /a/rcd/,
	 * /a/rcd/x passes but /a/rcdx/y fails. Relative segments are removed by getCanonicalPath
	 * before the comparison.
	 */
	private static boolean isInsideRecordRoot(File file) throws IOException {
		String base = new File(JYApplication.RCD_ROOT_PATH).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	void loaded(JSONObject data, String resendFlag) {
		datetextview.setText(data.getString("addTime"));
		// The content field is appended directly to RCD_ROOT_PATH, so it is treated as a path
		// relative to that root.
		filepath = JYApplication.RCD_ROOT_PATH + data.getString("content");
		setMediaPlay();
		String caller = data.getString("userId");
		UserInfo info = JYApplication.getInstance().loginUserInfo();
		// Only when the sender's userId equals the logged-in user's id are the resend button and
		// recipient list set up.
		boolean isOwner = caller.equals(info.getUserId());
		n_resend_button.setVisibility(isOwner ? View.VISIBLE : View.GONE);
		if (isOwner) {
			// Resend works only when resendFlag is "1"; otherwise the button stays visible but
			// cannot be clicked and shows the disabled background.
			n_resend_button.setClickable("1".equals(resendFlag));
			n_resend_button
					.setBackgroundResource("1".equals(resendFlag) ? R.drawable.n_fqhh_btn_selector
							: R.drawable.n_noclick_btn_selector);
			List<ConferenceSmsUserForm> smsUserList = JSONArray.parseArray(
					data.getString("smsUserList"), ConferenceSmsUserForm.class);

			if (smsUserList != null) {
				BaseAdapter aaa = new LeaveInformationAdapter(smsUserList,
						this, new ExecuteCallback() {
							// objects[0] is the recipient row; after the user confirms, its
							// conferenceId and id are passed to reSendNotice as strings.
							public void onClick(final Object... objects) {
								super.onClick(objects);
								CommUtil.showAlert(getActivity(), "是否重发？",
										new AlertClickCallback() {
											public void ok() {
												ConferenceSmsUserForm bean = (ConferenceSmsUserForm) objects[0];
												reSendNotice(
														String.valueOf(bean
																.getConferenceId()),
														String.valueOf(bean
																.getId()));
											}
										});
							}
						});
				datalistview.setAdapter(aaa);
			}
		}

	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	public void onCompletion(MediaPlayer mp) {
		isplay = false;
		playbtn.setImageBitmap(BitmapCache.getInstance().getBitmap(
				R.drawable.n_icon_audiolevel_play_btn, getActivity()));
	}

	protected void onStop() {
		super.onStop();
		// Stopping rebuilds the player from the file, so on return it is prepared at the start
		// with the play icon showing.
		setMediaPlay();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Releases whichever player is current at destroy time, normally the one setMediaPlay
		// built in onStop.
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (Exception ex) {
				LogUtil.e("释放mediaPlayer异常");
			}
		}
	}

	// 转发
	void forward(JSONObject data) {
		Intent it = new Intent(this, LeaveAudioActivity.class);
		it.putExtra("source", LEAVE_INFORMATION);
		it.putExtra("data", data.toJSONString());
		startActivity(it);
	}

	public void onPause() {
		super.onPause();
		if (mediaPlayer != null) {
			try {
				// Only pauses; the next tap on play restarts from 0 through the seekTo in play.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
				isplay = false;
				playbtn.setImageBitmap(BitmapCache.getInstance().getBitmap(
						R.drawable.n_icon_audiolevel_play_btn, getActivity()));
			} catch (Exception ex) {
				LogUtil.w("停止MEDIAPLAY异常");
			}
		}
	}
}
