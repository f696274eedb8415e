/*
 * Shows one recorded voice message from a notice history. Once the base class has fetched the
 * record, loaded fills in the date, builds the audio path, prepares a MediaPlayer through
 * setMediaPlay and sets up the per-recipient resend list. The play button goes through play, which
 * toggles playback and, when starting, launches a main-thread task that cycles the level images
 * and updates the elapsed time every 80 ms while isplay is true. onCompletion, onPause and onStop
 * clear isplay, which ends that task. onPause and onStop also rebuild the player, so the next play
 * uses a freshly prepared file.
 */
package com.galnovex.elx.activity;

import android.content.Intent;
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
import com.galnovex.elx.adapter.IVRInformationAdapter;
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

public class IVRHistoryAudioInfomationActivity extends
		IVRHistoryInfomationBaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	TextView datetextview = null, timetextview = null;

	ImageView playbtn = null, aimimage = null;

	/**
	 * Replaced on each setMediaPlay call, after the old instance is reset and released.
	 */
	MediaPlayer mediaPlayer = null;

	/**
	 * True from a start in play until a pause, completion or setMediaPlay clears it; the animation
	 * task reads it on each tick to decide whether to repost itself.
	 */
	boolean isplay = false;

	/**
	 * Index of the next frame in pro_img_resids; it keeps its value across plays, so the animation
	 * resumes at the frame where it stopped.
	 */
	int aimIndex = 0;

	String filepath = null;

	/**
	 * Frames shown in order, one per 80 ms tick, so one full cycle of five takes 400 ms.
	 */
	int[] pro_img_resids = {
			R.drawable.n_icon_audiolevel_play_pro_1,
			R.drawable.n_icon_audiolevel_play_pro_2,
			R.drawable.n_icon_audiolevel_play_pro_3,
			R.drawable.n_icon_audiolevel_play_pro_4,
			R.drawable.n_icon_audiolevel_play_pro_5,
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before the base onCreate, which looks up the title, list and
		// resend views in it and starts loading the record.
		setView(R.layout.n_leave_audio_information);
		super.onCreate(savedInstanceState);

		datetextview = (TextView) findView(R.id.date);
		playbtn = (ImageView) findView(R.id.playbtn);
		aimimage = (ImageView) findView(R.id.aimimage);
		timetextview = (TextView) findView(R.id.timetextview);

		titleView.setTitleText(R.string.n_ivr_title);

		playbtn.setOnClickListener(tOnClickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (JYApplication.isExit) {
			this.finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	View.OnClickListener tOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.playbtn) {
				// 播放和停止
				if (data != null) {
					play();
				}
			}
		}
	};

	void play() {
		// Before a record has loaded there is no player, so a click does nothing.
		if (mediaPlayer != null){
			boolean isPlaying = false ;
			// If isPlaying throws, the player is treated as not playing, so the click tries to
			// start it.
			try{
				isPlaying = mediaPlayer.isPlaying();
			}catch(Exception ex){
				ex.printStackTrace();
			}
            if (isPlaying) {
                mediaPlayer.pause();
                isplay = false;
                playbtn.setImageBitmap(BitmapCache.getInstance()
                        .getBitmap(R.drawable.n_icon_audiolevel_play_btn,
                                getActivity()));
            } else {
				// Starting always rewinds, so pausing and then pressing play restarts the message
				// from the beginning rather than resuming it.
				mediaPlayer.seekTo(0);
                mediaPlayer.start();
                isplay = true;
                playbtn.setImageBitmap(BitmapCache.getInstance().getBitmap(
                        R.drawable.n_icon_audiolevel_stop_btn, getActivity()));
				// The task reposts itself every 80 ms while isplay stays true; once the flag is
				// cleared, the next tick neither updates nor reposts, which ends the loop.
				mainHandler.post(new Runnable() {
					public void run() {
						if (isplay) {// 播放状态
							// Wraps the frame index: after frame 4 the index becomes 5, which
							// equals the array length, so it resets to 0.
							if (aimIndex >= pro_img_resids.length) {
								aimIndex = 0;
							}
							// 切换图片以显示动画
							aimimage.setImageBitmap(BitmapCache.getInstance()
									.getBitmap(pro_img_resids[aimIndex],
											getActivity()));
							aimIndex++;
							// 调整播放时长
                            try{
                                // Elapsed time is shown in whole seconds; for example, a position
                                // of 2750 ms becomes 2 before formatting.
                                timetextview.setText(CommUtil.timeLengthToString(mediaPlayer
                                        .getCurrentPosition() / 1000));
                            }catch(Exception ex){
                                ex.printStackTrace();
								LogUtil.w("获得播放时长出现异常"+ex.getLocalizedMessage());
                            }

							// 延时调度
							mainHandler.postDelayed(this, 80);
						}
					}

				});
			}
		}
	}

	/**
	 * Releases any old player and shows the play icon, then creates a new player for filepath and
	 * prepares it synchronously. If the file is not on disk, it is first written from the record's
	 * hex text. Any failure in that sequence is only logged.
	 */
	void setMediaPlay() {
		if (mediaPlayer != null) {
			try {
				// Errors from resetting or releasing the old player are ignored, so that creating
				// the new one still goes ahead.
				mediaPlayer.reset();
				mediaPlayer.release();
			} catch (Exception e) {
			}
		}
		isplay = false;
		playbtn.setImageBitmap(BitmapCache.getInstance().getBitmap(
				R.drawable.n_icon_audiolevel_play_btn, getActivity()));
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
		try {
			File audioFile = new File(filepath);
			// Rejects any path whose canonical form leaves the record root, such as content with
			// ../ segments; the IOException lands in the catch below, so nothing is written or
			// played.
			if (!isInsideRecordRoot(audioFile)) {
				throw new IOException("audio path outside record root: " + filepath);
			}
			if (audioFile.exists()) {
                mediaPlayer.setDataSource(filepath);
            }else{
				// When the file is missing, its parent folders are created and the audio is
				// rebuilt from the record's audioBytesString hex text, so later loads find it on
				// disk.
				File file = new File(filepath);
				File parentFile = new File(file.getParent());
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}

				FileOutputStream fos = new FileOutputStream(file);
				try {
					byte[] bytes = Hex.decodeHex(data.getString("audioBytesString").toCharArray());
					fos.write(bytes);
				} finally {
					// Closing in finally runs even when decoding or writing throws, before the
					// exception reaches the outer catch.
					fos.close();
				}

                mediaPlayer.setDataSource(filepath);
            }

            // prepare runs on the calling thread, so getDuration below is valid; the total length
            // is shown in seconds until playback overwrites it.
            mediaPlayer.prepare();
            timetextview.setText(CommUtil.timeLengthToString(mediaPlayer
                    .getDuration() / 1000));
        } catch (Exception e) {// 转换媒体异常
			e.printStackTrace();
			LogUtil.w("转换流媒体异常");
		}
	}

	/**
	 * Compares canonical paths, so ../ segments and symbolic links are resolved first. A separator
	 * is appended to the root so that a sibling such as /data/recx/a.amr does not match the root
	 * /data/rec. An empty root falls back to the current directory.
	 */
	private static boolean isInsideRecordRoot(File file) throws IOException {
		String root = "" + JYApplication.RCD_ROOT_PATH;
		String basePath = new File(root.length() == 0 ? "." : root).getCanonicalPath();
		String targetPath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.startsWith(prefix);
	}

	@Override
	void loaded(JSONObject data, String resendFlag) {
		datetextview.setText(data.getString("addTime"));
		// The record's content is a path under the record root; setMediaPlay depends on filepath
		// being set first.
		filepath = JYApplication.RCD_ROOT_PATH + data.getString("content");
		setMediaPlay();

		String caller = data.getString("userId");
		UserInfo userInfo = JYApplication.getInstance().loginUserInfo();

		// Resend controls appear only for the user who sent the notice. A record without userId
		// throws here, after the player is prepared, and the base shows a query error.
		boolean isShowResendButton = caller.equals(userInfo.getUserId());

		n_resend_button.setVisibility(isShowResendButton ? View.VISIBLE : View.GONE);
		if (isShowResendButton) {

			// A resendFlag other than "1", null included, leaves the button visible but not
			// clickable, with the non-clickable background.
			n_resend_button.setClickable("1".equals(resendFlag)?true:false);
			n_resend_button.setBackgroundResource("1".equals(resendFlag) ? R.drawable.n_fqhh_btn_selector : R.drawable.n_noclick_btn_selector);

			List<ConferenceSmsUserForm> smsUserList = JSONArray.parseArray(data.getString("smsUserList"), ConferenceSmsUserForm.class);
			if (smsUserList != null) {
				// Each row's callback receives its ConferenceSmsUserForm as objects[0]; after
				// confirmation, only that entry is resent, identified by its conference id and its
				// own id.
				BaseAdapter adapter = new IVRInformationAdapter(smsUserList,this, new ExecuteCallback() {
					@Override
					public void onClick(final Object... objects) {
						super.onClick(objects);
						CommUtil.showAlert(getActivity(), "是否重发？", new AlertClickCallback() {
							@Override
							public void ok() {
								ConferenceSmsUserForm bean = (ConferenceSmsUserForm) objects[0];
								reSendNotice(String.valueOf(bean.getConferenceId()),String.valueOf(bean.getId()));
							}
						});
					}
				});
				datalistview.setAdapter(adapter);
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Clearing the flag stops the animation task on its next tick; the player is kept, so play
		// can rewind and start again.
		isplay = false;
		playbtn.setImageBitmap(BitmapCache.getInstance().getBitmap(
				R.drawable.n_icon_audiolevel_play_btn, getActivity()));
	}

	@Override
	protected void onStop() {
		super.onStop();// Stop
		setMediaPlay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (Exception ex) {
				LogUtil.e("释放mediaPlayer异常");
			}
		}
	}

	@Override
	void forward(JSONObject data) {
		// Hands the full record as JSON text to the audio compose screen, tagged with
		// LEAVE_INFORMATION as source.
		Intent it=new Intent(this,LeaveAudioActivity.class);
		it.putExtra("source", LEAVE_INFORMATION);
		it.putExtra("data", data.toJSONString());
		startActivity(it);
	}

	@Override
    public void onPause() {
        super.onPause();
        if(mediaPlayer!=null){
            try{
                // Rebuilding the player stops playback and its animation when the screen loses
                // focus.
                setMediaPlay();
            }catch(Exception e){
				LogUtil.w("停止MEDIAPLAY异常");
            }
        }
    }
}
