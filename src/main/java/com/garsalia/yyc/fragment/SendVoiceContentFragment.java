/*
 * Records a short voice clip while the record button is held, lets the user play, pause or discard
 * it, and gives the hosting code the file, its length in seconds and a typed text. Pressing the
 * button starts a MediaRecorder writing an AMR file in app storage, a Timer counting seconds and a
 * MICVolume thread polling the microphone level. Releasing it stops all three and either keeps the
 * clip or deletes it when it is too short. Both background sources post their view updates through
 * mHandler, while isRecoding, iMediaRecorder and recodeTime are read and written across these
 * threads.
 */
package com.garsalia.yyc.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.common.AndroidVersionCheckUtils;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetWorkUtil;
import com.garsalia.yyc.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class SendVoiceContentFragment extends Fragment{
	private ImageView iv_amp_left,iv_amp_right;
	private TextView tv_recordTime;
	private ImageButton ibtn_record,ibtn_play;
	private Button btn_reRecord;
	private EditText edt_content;
	private TextView tv_hint;
	
	private RelativeLayout rl_record,rl_play;
	
    private Timer timer;
    /**
     * Whole seconds since the press, bumped once per second on the timer thread and read by the
     * handler and the touch listener; reset to 0 on each press.
     */
    private int recodeTime=0 ; // 录音时长
    
    private  MediaPlayer mp;
    /**
     * True while no player exists for the current clip, so the next play click builds a
     * MediaPlayer; false makes clicks toggle pause and resume.
     */
    boolean isOneClick;
    
    private AudioManager audioManager;
    
    private View layout_text,layout_record;
    
	 // 录音变化
    protected static final int CHANG_RECODE_TIME = 1;
    // 声音变化
    protected static final int AMP_CHANGE = 2;
    // 录音时长太短
    protected static final int RECODEMINTIME = 2;
    protected static final int LOADING_START = 4;
    protected static final int LOADING_END = 5;
	private File iRecAudioFile;
	private MediaRecorder iMediaRecorder;
	private MICVolume micVolume; // 录音
 	/**
 	 * Written on the UI thread and read by MICVolume's loop, which stops polling once it turns
 	 * false.
 	 */
 	private boolean isRecoding = false;//状态判断，判断是否正在录音

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_sendvoice, null);
		audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		initViews(rootView);
		return rootView;
	}
	
	private void initViews(final View rootView) {
		isOneClick = true;
		layout_text = rootView.findViewById(R.id.layout_text);
		layout_record = rootView.findViewById(R.id.layout_record);
		iv_amp_left = (ImageView) rootView.findViewById(R.id.iv_amp_left);
		iv_amp_right = (ImageView) rootView.findViewById(R.id.iv_amp_right);
		tv_recordTime = (TextView) rootView.findViewById(R.id.tv_recordTime);
		
		ibtn_record = (ImageButton) rootView.findViewById(R.id.ibtn_record);
		ibtn_record.setOnTouchListener(recordTouchListener);
		ibtn_play = (ImageButton) rootView.findViewById(R.id.ibtn_play);
		ibtn_play.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// After the first click a player already exists, so clicks only pause or resume it
				// and swap the icon.
				if(!isOneClick){
					if(mp != null){
						if(mp.isPlaying()){
							mp.pause();
							ibtn_play.setImageResource(R.drawable.media_status_play);
						}else{
							mp.start();
							ibtn_play.setImageResource(R.drawable.media_status_pause);
						}
					}
				}else{
					
					// The music volume is captured once so completion or failure can put it back.
					final int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			        try {
			        	int maxCT = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						// Raises the music stream to half its maximum if it is lower; with a
						// maximum of 15, cc is 7, so a volume of 4 becomes 7 and returns to 4
						// after playback.
						int cc = maxCT/2;
						if (currentVolume < cc) {
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, cc, AudioManager.FLAG_ALLOW_RINGER_MODES);
						}
			        	// Cleared before any step that can throw, and set back to true in the
			        	// catch so the next click starts over.
			        	isOneClick = false ;
			        	mp = new MediaPlayer();
			        	mp.reset();
						// The player is given the open file descriptor, and the stream is closed
						// right after whether or not setDataSource succeeded.
						FileInputStream fs = new FileInputStream(iRecAudioFile);
						try {
							mp.setDataSource(fs.getFD());
						} finally {
							fs.close();
						}
						mp.prepare();
						mp.setOnPreparedListener(new OnPreparedListener(){
							@Override
							public void onPrepared(MediaPlayer mp) {
								mp.start();
							}});
							
						ibtn_play.setImageResource(R.drawable.media_status_pause);
						
						mp.setOnCompletionListener(new OnCompletionListener(){
							@Override
							public void onCompletion(MediaPlayer mp) {
								ibtn_play.setImageResource(R.drawable.media_status_play);
								// 播放结束后恢复原来的音量
								audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,currentVolume,AudioManager.FLAG_ALLOW_RINGER_MODES);
								isOneClick = true;
								mp.release();
							}});
			        } catch (Exception e) {
			        	e.printStackTrace();
			        	isOneClick = true;
			        	if (mp != null) {
			        		mp.release();
			        		mp = null;
			        	}
			        	if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != currentVolume) {
			        		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,currentVolume,AudioManager.FLAG_ALLOW_RINGER_MODES);
			        	}
			        }	
				}
			}});
		btn_reRecord = (Button) rootView.findViewById(R.id.btn_reRecord);
		btn_reRecord.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// stop can throw when the player is in a state that does not allow it; the error
				// is logged and release still follows.
				try{
					if(mp != null && mp.isPlaying()){
						mp.stop();
					}
				}catch(Exception e){
						e.printStackTrace();
				}
				if(mp != null){
					mp.release();
					mp = null;
				}
					
				// Deleting the clip and nulling the field make getFile and getFilePath return null
				// until a new recording is made.
				if (iRecAudioFile != null
						&& iRecAudioFile.exists()) {
					iRecAudioFile.delete();
					iRecAudioFile = null;
				}
				isOneClick = true;
				ibtn_play.setImageResource(R.drawable.media_status_play);
				tv_recordTime.setText("0''");
				//语音录制页面变化
				rl_record.setVisibility(View.VISIBLE);
				rl_play.setVisibility(View.GONE);
				}});
		edt_content = (EditText) rootView.findViewById(R.id.edt_content);
		tv_hint = (TextView) rootView.findViewById(R.id.tv_hint);
		rl_record = (RelativeLayout) rootView.findViewById(R.id.rl_record);
		rl_play = (RelativeLayout) rootView.findViewById(R.id.rl_play);
	}
	
	/**
	 * Created with no Looper argument, so it delivers on the thread that constructs the fragment;
	 * the timer and MICVolume threads send messages here instead of touching views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case AMP_CHANGE:
				// msg.arg1 carries the raw value from getMaxAmplitude, used directly as the
				// drawable level of both meters.
				iv_amp_left.setImageLevel(msg.arg1);
				iv_amp_right.setImageLevel(msg.arg1);
				break;
			case CHANG_RECODE_TIME:
				tv_recordTime.setText(recodeTime+"''");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	OnTouchListener recordTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				int location[] = new int[2];
				v.getLocationInWindow(location);
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// The counter is reset on every press; recording starts only when the network
					// utility reports a connection.
					recodeTime = 0;
					if (JYNetWorkUtil.isNetworkAvailable())
						startRecord();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					stopRecord();
					// The counter holds whole elapsed seconds, so holding 2.5 s gives 2 and the
					// clip is deleted, while holding 3.2 s gives 3 and it is kept.
					if (recodeTime <= RECODEMINTIME) {
						if (iRecAudioFile != null && iRecAudioFile.exists())
							iRecAudioFile.delete();
						restore();
						JYTools.showAppMsg("录音时间过短 !");
					} else {
							rl_play.setVisibility(View.VISIBLE);
							rl_record.setVisibility(View.GONE);
							tv_hint.setText(R.string.voice_hint_down);
							tv_recordTime.setText("0''");
							
							// RECODEMINTIME has the value 2, the same as AMP_CHANGE, so the
							// handler treats this as an amplitude update and sets both meters to
							// level 1.
							Message msg = mHandler.obtainMessage(RECODEMINTIME, 1, 0);
							mHandler.sendMessage(msg);
					}
					break;
				}
			} catch (Exception e) {
				if (iRecAudioFile != null && iRecAudioFile.exists())
					iRecAudioFile.delete();
				if (iMediaRecorder != null)
					iMediaRecorder.release();
				restore();
				JYLog.e("JYRecorder", "JyRecorder  onTouch " + e.getMessage());
				JYTools.showAppMsg("对不起,录音时间过短 ！");
			}
			// Returning false leaves the event unconsumed, so the button's own touch handling
			// still runs.
			return false;
		}
	};
	
	public void startRecord(){
		iv_amp_left.setImageLevel(1);
		iv_amp_right.setImageLevel(1);
		tv_hint.setText(R.string.voice_hint_up);
		// The first tick comes one second after the press and then every second; each tick bumps
		// recodeTime on the timer thread and posts message 1, CHANG_RECODE_TIME, to refresh the
		// label.
		timer = new Timer();
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				recodeTime += 1;
				mHandler.sendEmptyMessage(1);
			}}, 1000, 1000);
			
		File fpath = getActivity().getFilesDir();
		if (!fpath.exists()) {
			fpath.mkdirs();
		}
		try {
			// The same file name is reused, so each recording replaces the previous one.
			iRecAudioFile = new File(fpath, "recordfile.amr");
			if (iRecAudioFile.exists()) {
				iRecAudioFile.delete();
			}
			iMediaRecorder = new MediaRecorder();
			// Audio source, output format, encoder and output file are set in this order before
			// prepare and start, as the MediaRecorder state machine requires.
			iMediaRecorder.reset();
			iMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			iMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			iMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			iMediaRecorder.setOutputFile(iRecAudioFile.getAbsolutePath());
			iMediaRecorder.prepare();
			iMediaRecorder.start();
			isRecoding = true;
			Vibrator vibrator = (Vibrator)getActivity().getSystemService(getActivity().VIBRATOR_SERVICE); 
			// The pattern waits 0 ms and vibrates 40 ms, and -1 means it does not repeat.
			vibrator.vibrate(new long[]{0,40,0,0},-1);
		} catch (Exception e) {
			isRecoding = false;
			if (iMediaRecorder != null) {
				iMediaRecorder.release();
				iMediaRecorder = null;
			}
			timer.cancel();
			restore();
			JYTools.showAppMsg("启动异常，请重新录音!");
			JYLog.e("jyrecorder", e.getMessage());
		}
		// The polling thread starts in every case; if recording failed, isRecoding is false and
		// its loop exits at once.
		micVolume = new MICVolume();
		new Thread(micVolume).start();
	}
	
	private void stopRecord(){
		// Cleared first so that MICVolume's loop stops on its next check.
		isRecoding = false;
		timer.cancel(); // 计时器停止计时
		if (iMediaRecorder != null) {
			try {
				// stop throws a RuntimeException when no valid audio was captured, such as after a
				// very short press; it is logged and release still runs.
				iMediaRecorder.stop();
			} catch (RuntimeException e) {
				JYLog.e("jyrecorder", e.getMessage());
			}
			iMediaRecorder.release();
		}
		iMediaRecorder = null;
		// Shows the elapsed time in minutes and seconds; for a kept clip the touch listener then
		// resets this label to 0''.
		tv_recordTime.setText(getTimeFormat() + "''");
	}
	
	/**
	 * 获取文件的时长（用时间转换成秒表示）
	 */
	public String getTimeFormat() {
		// With 75 this returns "1分钟15秒", with exactly 60 it returns "1分钟", and with 45 it returns
		// "45秒".
		return (this.recodeTime > 60) ? this.recodeTime / 60 + "分钟"
				+ this.recodeTime % 60 + "秒"
				: ((this.recodeTime == 60) ? "1分钟" : this.recodeTime + "秒");
	}
	
	public int getRecordTime(){
		return recodeTime;
	}

	/**
	 * 返回录音文件的路径
	 */
	public String getFilePath() {
		// Returns the path even if the file has since been deleted, while getFile also checks that
		// the file exists.
		return (iRecAudioFile == null) ? null : iRecAudioFile.getAbsolutePath();
	}

	/**
	 * 返回录音文件
	 */
	public File getFile() {
		return (iRecAudioFile == null || !iRecAudioFile.exists()) ? null : iRecAudioFile;
	}
	
	public void toRecordView(boolean bool){
		// true shows the recording layout and hides the text layout, and false does the opposite.
		if(bool){
			layout_text.setVisibility(View.GONE);
			layout_record.setVisibility(View.VISIBLE);
		}else{
			layout_record.setVisibility(View.GONE);
			layout_text.setVisibility(View.VISIBLE);
		}
	}
	
	public String getRecordText(){
		return edt_content.getText().toString();
	}
	
	private class MICVolume implements Runnable {
		@Override
		public void run() {
			while (isRecoding) {
				// Copied to a local on each pass so that stopRecord nulling the field cannot break
				// the call below; a recorder that is already released makes getMaxAmplitude throw,
				// which ends the loop.
				MediaRecorder recorder = iMediaRecorder;
				if (recorder == null)
					break;
				int amp;
				try {
					amp = recorder.getMaxAmplitude();// 获取麦克风音量
				} catch (RuntimeException e) {
					break;
				}
				Message msg = new Message();
				msg.what = AMP_CHANGE;
				msg.arg1 = amp;
				mHandler.sendMessage(msg);
				try {
					// Polls about three times a second.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns the hint, the meters and the time label to their idle state without touching the
	 * file or the recorder.
	 */
	private void restore() {
		tv_hint.setText(R.string.voice_hint_down);
		iv_amp_left.setImageLevel(1);
		iv_amp_right.setImageLevel(1);
		tv_recordTime.setText("0''");
	}
	
	@SuppressWarnings("deprecation")
	public void releaseResource(){
		// The version string is parsed as an integer, and only on API 14 or higher is the recorder
		// released; the field itself is left unchanged.
		if (Integer.valueOf(AndroidVersionCheckUtils.getVersion()).intValue() >= 14) { // Android 4.0 及以上
			if(iMediaRecorder!=null)
			iMediaRecorder.release();
		}
	}
}
