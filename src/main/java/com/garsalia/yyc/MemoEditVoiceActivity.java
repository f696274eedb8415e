/*
 * Plays back one voice memo passed in through the launching intent and lets the user delete it. In
 * onCreate the memo's audio bytes are written to a fixed file in the app's private files
 * directory, and MediaPlayer later reads that file by path. The play button cycles through first
 * load, pause and resume using the isPlaying and isPause flags. A first load prepares the player
 * on a background thread. The prepared listener then starts playback and swaps the spinner back to
 * the button, while handler restores the button if loading fails. Deleting asks for confirmation,
 * removes the row through DBManager and returns result code 1.
 */
package com.garsalia.yyc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.yyc.bean.Contacts;
import com.garsalia.yyc.bean.VoiceMemoBean;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.fragment.TitleFragment_Login;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 语音备忘浏览界面
 * 
 *
 */
@SuppressLint("HandlerLeak")
public class MemoEditVoiceActivity extends JYActivity {

	@InjectView(id = R.id.tv_contact)//联系人
	private TextView tv_contact;

	@InjectView(id = R.id.tv_duration)//播放时间长
	private TextView tv_duration;

	/**
	 * The click attribute routes taps on this button to play(View).
	 */
	@InjectView(id = R.id.btn_play,click = "play")//播放控制
	private ImageButton btn_play;
	
	@InjectView(id = R.id.progressBar)//加载中提示
	private ProgressBar progressBar;

	/**
	 * The file name is fixed, so opening another memo overwrites the previous memo's audio.
	 */
	public File iRecAudioFile;

	/**
	 * Sent from the loader thread to handler so the views can be reset on the UI thread.
	 */
	public static final int LOAD_MEDIA_ERROR = 7;

	private MediaPlayer mediaPlayer;
	
	private AudioManager audioManager;

	/**
	 * True from the first tap until playback completes or loading fails; while true, taps pause or
	 * resume instead of reloading.
	 */
	private boolean isPlaying = false;

	/**
	 * Only read while isPlaying is true; it flips on every pause or resume tap.
	 */
	private boolean isPause = false;
	
	private Contacts contact;
	
	private VoiceMemoBean memoBean;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_activity_memo_edit_voice);
		/** 设置标题 */
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		titleFragment.setTitleText("语音备忘");
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		memoBean = (VoiceMemoBean) getIntent().getSerializableExtra("memoBean");
		
		//把流写入amr文件
		BufferedOutputStream bos = null;
		File fpath = getFilesDir();
		if (!fpath.exists()) {
			fpath.mkdirs();// 创建多级目录
		}
		iRecAudioFile = new File(fpath, "recordfile.amr");
		try {
			bos = new BufferedOutputStream(new FileOutputStream(iRecAudioFile));
			bos.write(memoBean.getVoice());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Used only as a fallback label when the memo carries no contact name.
		contact = (Contacts) getIntent().getSerializableExtra("contact");
		if(memoBean == null) {
			finish();
			return;
		}
		initLayout();
	}
	
	private void initLayout(){
		// A contact id of "0" means no contact. Otherwise the stored name wins, then the passed
		// contact; if both are missing, the label keeps its layout text.
		if ("0".equals(memoBean.getContactId())) {
			tv_contact.setText("无联系人");
		} else if (TextUtils.isEmpty(memoBean.getContactName())) {
			if(contact != null){
				tv_contact.setText(contact.getName());
			}
		} else {
			tv_contact.setText(memoBean.getContactName());
		}
		tv_duration.setText(JYTools.getTimeFormat(memoBean.getRecordTime()));
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// listener is a field initializer, so it already exists by the time onCreate calls this
		// method.
		mediaPlayer.setOnPreparedListener(listener);
		// Clearing isPlaying makes the next tap prepare the file again instead of resuming.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				isPlaying = false;
				btn_play.setImageResource(R.drawable.voice_rcd_cast);
			}
		});
	}
	
	/**
	 * 弹出删除备忘确认框
	 * delMemo
	 * @param v
	 */
	public void delMemo(View v) {
		new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage("是否需要删除这条备忘?")
				.setPositiveButton(getResources().getString(R.string.btn_positive), new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The no-argument overload does the actual database delete.
								delMemo();
							}
						}).setNegativeButton(getResources().getString(R.string.btn_negative),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).show();
	}
	
	private void delMemo(){
		int result = DBManager.getInstance().delVoice(memoBean.getId());
		if(result > 0){
			JYTools.showAppMsg("删除成功");
			// Result code 1 is the value MemoListActivity checks before reloading its list.
			setResult(1);
			finish();
		}else{
			JYTools.showAppMsg("删除失败");
		}
		
	}
	
	/**
	 * Example: the first tap loads and plays, the second pauses (isPause becomes true), and the
	 * third resumes (isPause becomes false).
	 */
	public void play(View v) {
		if (isPlaying) {
			if (mediaPlayer != null) {
				if (isPause) {
					btn_play.setImageResource(R.drawable.btn_pause);
					mediaPlayer.start();
				} else {
					btn_play.setImageResource(R.drawable.voice_rcd_cast);
					mediaPlayer.pause();
				}
				isPause = !isPause;
			}
		} else {
			isPlaying = true;
			int max = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int now = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Raises the music stream to half of its maximum when it is quieter than that. For
			// example, with max 15 and now 3, the volume is set to 15/2 = 7.
			if (now < max / 2) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2,
						AudioManager.FLAG_ALLOW_RINGER_MODES);
			}
			// The spinner stays visible until onPrepared runs or LOAD_MEDIA_ERROR arrives.
			showView(progressBar);
			hideView(btn_play);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// reset returns the player to its idle state, which setDataSource needs
						// after an earlier playback. Playback itself is started by the prepared
						// listener, not here.
						mediaPlayer.reset();
						mediaPlayer.setDataSource(iRecAudioFile.getPath());
						mediaPlayer.prepare(); // 准备
					} catch (Exception e) {
						// Clearing the flag lets the next tap retry the load.
						isPlaying = false;
						handler.sendEmptyMessage(LOAD_MEDIA_ERROR);
						JYTools.showToastAtTop(getApplicationContext(),
								"加载语音出错,请稍后再试!");
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// Nulling the field makes play's null check skip the player once it has been released.
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Created on the main thread, so its messages are handled on the UI thread where views may be
	 * touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_MEDIA_ERROR:
				hideView(progressBar);
				showView(btn_play);
				break;

			}

		};
	};

	private MediaPlayer.OnPreparedListener listener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			hideView(progressBar);
			showView(btn_play);
			mp.start();
			btn_play.setImageResource(R.drawable.btn_pause);
		}
	};
}
