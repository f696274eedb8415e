/*
 * Shows the details of one sent record passed in through the Intent. The record type chooses the
 * title, the header texts and which adapter fills the recipient list, and every adapter gets the
 * shared handler, whose message codes update the list and loading state. Voice and vote records
 * whose bean type is 6 stream their audio: play prepares the MediaPlayer on a background thread,
 * and stop coordinates release with that thread by locking on the activity and checking
 * isPreparing. Resend, redial and forward actions post requests, or open other screens, based on
 * the same record.
 */
package com.garsalia.yyc;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.frame.net.JYNetWorkUtil;
import com.garsalia.frame.view.IListviewListener;
import com.garsalia.yyc.adapter.IRecordAdapter;
import com.garsalia.yyc.adapter.MeetRecordDetailsAdapter;
import com.garsalia.yyc.adapter.SmsRecordDetailsAdapter;
import com.garsalia.yyc.adapter.VoiceRecordDetailsAdapter;
import com.garsalia.yyc.bean.ContactViewData;
import com.garsalia.yyc.bean.RecordBean;
import com.garsalia.yyc.bean.ShowContactsBean;
import com.garsalia.yyc.fragment.TitleFragment_Login;
import com.garsalia.yyc.view.RecordListview;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 功能：发送记录详情界面
 */
public class RecordDetailsActivity extends JYActivity {

	/**
	 * Looked up in onCreate before init runs, because init sets the title text on it.
	 */
	private TitleFragment_Login fragment;
	/** 短信 */
	public static final int TYPE_SMS = 1;
	/** 语音消息 */
	public static final int TYPE_VOICE = 2;
	/** 网络电话 */
	public static final int TYPE_CALL = 3;
	/** 电话会议*/
	public static final int TYPE_MEET = 4;
	/** 电话投票*/
	public static final int TYPE_VOTE = 5;
	
	@InjectView(id = R.id.lv_record)
	private RecordListview lv_record;
	@InjectMultiViews(fields={"tv_time","tv_content"}, ids={R.id.tv_time, R.id.tv_content}, index=1)
	private TextView tv_time;
	@InjectMultiViews(fields={"tv_time","tv_content"}, ids={R.id.tv_time, R.id.tv_content}, index=1)
	private TextView tv_content;
	/**
	 * Stays -1 when the Intent has no "recordType" extra; no case in init matches -1, so no
	 * adapter is created and no initial load runs.
	 */
	private int recordType = -1;
	/**
	 * Its content is both the displayed text and, for type 6, the file name appended to the audio
	 * URL.
	 */
	private RecordBean bean;
	/**
	 * Holds a meeting, SMS or voice adapter, cast to BaseAdapter for the list; it stays null for
	 * TYPE_CALL.
	 */
	private IRecordAdapter adapter;
	/**
	 * Set by refresh and cleared only by the handler on a list result or a load exception, so
	 * refresh taps are ignored while a load is pending.
	 */
	private boolean isLoading = false;
	private Animation anim;
	
	@InjectView(id = R.id.progressBar)
	private ProgressBar progressBar;
	@InjectView(id = R.id.btn_play, click = "play")
	private ImageButton btn_play;
	/**
	 * Created in init only for voice or vote records of type 6; stop sets it to null, and the
	 * prepare thread reads it under the activity lock.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * True from the first play tap until playback completes or preparing fails; while true, taps
	 * toggle pause and resume instead of preparing again.
	 */
	private boolean isPlaying = false;
	private boolean isPause = false;// 是否是暂停状态
	/**
	 * True while the background thread runs reset, setDataSource and prepare, so stop leaves the
	 * release to that thread.
	 */
	private boolean isPreparing = false;
	@InjectView(id = R.id.linear_play)
	private LinearLayout linear_play;
	private AudioManager audioManager;
	
	/**
	 * Shared by relayAll and onActivityResult to recognise the contact-selection result.
	 */
	private static final int REQUEST_CODE_SELECTCONTACTS = 30;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_details_layout);
		fragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		// -1 when the extra is missing.
		recordType = getIntent().getIntExtra("recordType", -1);
		bean = (RecordBean) getIntent().getSerializableExtra("bean");
		
		init();
		
		/********** 设置 headView 及 bottomView **********/
		if (lv_record.isHeadRefresh()) {
			// Installed only if head refresh is still on after init; meeting records turn it off,
			// so they get no pull or paging listener.
			lv_record.setListviewListener(new IListviewListener() {
				@Override
				public void headViewUpdateContent() {
					// A header pull turns bottom loading back on, because TYPE_LAST_PAGE may have
					// turned it off, then reloads from the start (true).
					if (!lv_record.isBottomRefresh()) {
						lv_record.setBottomRefresh(true);
					}
					lv_record.setFastScrollEnabled(false);
					adapter.loadRecord(true);
				}
				@Override
				public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// The bottom is reached when first plus visible equals total, e.g. 8 + 12 ==
					// 20.
					if ((firstVisibleItem + visibleItemCount) == totalItemCount) {// 滑动到底部
						// A total of exactly 2 starts no page load; above 100 items, fast scroll
						// is enabled before loading.
						if (totalItemCount != 2) {
							if (totalItemCount > 100) {// 总数超过100时开启 fastScroll
								lv_record.setFastScrollEnabled(true);
							}
							// Loading state 1 is shown here; the handler sets it back to 2 when
							// the result or an error arrives.
							lv_record.setLoading(1);
							adapter.loadRecord(false);
						}
					}
				}
			});
		}
	}

	private void init() {
		// Both refresh modes start enabled; only the meeting case turns them off.
		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(true);
		switch (recordType) {
		case TYPE_MEET:
			// 电话会议
			((Button) findViewById(R.id.btn_resendAll)).setText("重拨");
			((Button) findViewById(R.id.btn_relay)).setVisibility(View.GONE);
			lv_record.setHeadRefresh(false);
			lv_record.setBottomRefresh(false);
			fragment.setTitleText("电话会议记录");
			tv_time.setText(bean.getTime());
			// An empty subject shows the "无主题" placeholder instead of blank text.
			if (TextUtils.isEmpty(bean.getContent())) {
				tv_content.setText("无主题");
			}else{
				tv_content.setText(bean.getContent());
			}
			adapter = new MeetRecordDetailsAdapter(this, handler, bean.getId()+"");
			lv_record.setAdapter((BaseAdapter) adapter);
			break;
		case TYPE_SMS:
			// 短信
			fragment.setTitleText("短信发送记录");
			tv_time.setText(bean.getTime());
			tv_content.setText(bean.getContent());
			adapter = new SmsRecordDetailsAdapter(this, handler, bean.getId()+"");
			lv_record.setAdapter((BaseAdapter) adapter);
			break;
		case TYPE_VOTE:
			// 电话投票
			fragment.setTitleText("电话投票记录");
			// Type 6 records carry audio rather than text, so the text view is swapped for the
			// play controls.
			if (bean.getType() == 6) {
				hideView(tv_content);
				showView(linear_play);
				mediaPlayer = new MediaPlayer();
				// 设置音频流的类型
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// The shared listener starts playback once prepare finishes.
				mediaPlayer.setOnPreparedListener(listener);
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						isPlaying = false;
						btn_play.setImageResource(R.drawable.voice_rcd_cast);
					}
				});
			}
			tv_time.setText(bean.getTime());
			tv_content.setText(bean.getContent());
			adapter = new VoiceRecordDetailsAdapter(this, handler, bean.getId()+"");
			lv_record.setAdapter((BaseAdapter) adapter);
			break;
		// Only the title is set; adapter stays null, so nothing is loaded.
		case TYPE_CALL:
			// 网络电话
			fragment.setTitleText("网络通话记录");
			break;
		case TYPE_VOICE:
			// 语音消息
			fragment.setTitleText("语音通知记录");
			if (bean.getType() == 6) {
				hideView(tv_content);
				showView(linear_play);
				mediaPlayer = new MediaPlayer();
				// 设置音频流的类型
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnPreparedListener(listener);
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						isPlaying = false;
						btn_play.setImageResource(R.drawable.voice_rcd_cast);
					}
				});
			}
			tv_time.setText(bean.getTime());
			tv_content.setText(bean.getContent());
			adapter = new VoiceRecordDetailsAdapter(this, handler, bean.getId()+"");
			lv_record.setAdapter((BaseAdapter) adapter);
			break;
		}
		
		/********** 设置内容 **********/
		if (adapter != null) {
			adapter.loadRecord(false);
		}
	}
	
	public void refresh(View v) {
		if (!isLoading) {
			// The list is scrolled to the top, fast scroll is turned off and the load restarts
			// with true.
			anim = AnimationUtils.loadAnimation(this, R.anim.refresh);
			if (!lv_record.isBottomRefresh()) {
				lv_record.setBottomRefresh(true);
			}
			lv_record.setSelection(0);
			lv_record.setFastScrollEnabled(false);
			adapter.loadRecord(true);
		}
		// Set even when a load is already running; only the handler clears it.
		isLoading = true;
	}
	
	public static final int TYPE_LAST_PAGE 		 = 101;// 已经是最后一页
	public static final int TYPE_LOAD_EXCEPTION  = 102;// 加载出错
	/**
	 * Message codes; 7 does not collide with the record types 1–5 or with 101/102.
	 */
	public static final int LOAD_MEDIA_ERROR	 = 7;// 音频加载出错
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TYPE_SMS:
			case TYPE_VOICE:
			case TYPE_CALL:
			case TYPE_MEET:
				// The result object is taken to be a list of RecordBean when the code is a record
				// type.
				List<RecordBean> list = (List<RecordBean>) msg.obj;
				adapter.refreshList(list);
				lv_record.setUpdateTime();
				lv_record.setLoading(2);
				if (anim != null) {
					anim.cancel();
				}
				isLoading = false;
				break;
			case TYPE_LAST_PAGE:
				// The toast appears only when the list is scrolled away from its first row.
				if (lv_record.getFirstVisiblePosition() != 0) {
					JYTools.showToastAtTop(RecordDetailsActivity.this, "已经到最后一条了");
				}
				lv_record.setLoading(2);
				// Bottom loading stops here until a header pull turns it back on.
				lv_record.setBottomRefresh(false);
				break;
			case TYPE_LOAD_EXCEPTION:
				// 加载出错
				lv_record.setUpdateTime();
				lv_record.setLoading(2);
				if (anim != null) {
					anim.cancel();
				}
				isLoading = false;
				break;
			case LOAD_MEDIA_ERROR:
				// The play button comes back so the user can retry after a failed prepare.
				hideView(progressBar);
				showView(btn_play);
				break;
			}
		}
	};

	public void play(View v){
		// Taps are ignored without a network connection.
		if (JYNetWorkUtil.isNetworkConnected(this)) {
			if (isPlaying) {
				if (mediaPlayer != null) {
					// Repeated taps alternate: first tap pause (isPause becomes true), next tap
					// start (isPause becomes false).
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
				
				// 获取最大音量
				int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// 获取当前音量
				int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				// Volume below half of the maximum is raised to exactly half, e.g. max 15 gives
				// 15/2 = 7, so a current value of 4 becomes 7.
				if (streamVolume < (streamMaxVolume / 2)) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamMaxVolume / 2,
							AudioManager.FLAG_ALLOW_RINGER_MODES);
				}
				final String url = "http://voice-host.example/upload_voice/" + bean.getContent();
				JYLog.println("播放 url : " + url);
				showView(progressBar);
				hideView(btn_play);
				// prepare blocks until the stream is ready, so it runs off the UI thread; the
				// progress bar stays up until onPrepared or an error.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						final MediaPlayer player;
						// The player is read under the lock; if stop has already nulled it, the
						// thread exits. Setting isPreparing tells stop not to release it
						// mid-prepare.
						synchronized (RecordDetailsActivity.this) {
							player = mediaPlayer;
							if (player == null) {
								return;
							}
							isPreparing = true;
						}
						try {
							
							player.reset();
							player.setDataSource(url);
							player.prepare();// 准备
						} catch (Exception e) {
							// On failure, the handler message restores the play button and
							// isPlaying is cleared so the next tap prepares again.
							isPlaying = false;
							handler.sendEmptyMessage(LOAD_MEDIA_ERROR);
							JYTools.showToastAtTop(getApplicationContext(), "加载语音出错,请稍后再试!");
							e.printStackTrace();
						} finally {
							synchronized (RecordDetailsActivity.this) {
								isPreparing = false;
								// A stop during prepare only nulled the field, so this thread
								// releases the player it still holds.
								if (mediaPlayer == null) {
									player.release();
								}
							}
						}
					}
				}).start();
			}
		}
	}
	
	private MediaPlayer.OnPreparedListener listener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// The progress bar is swapped back for the button, and the pause icon is shown once
			// playback starts.
			hideView(progressBar);
			showView(btn_play);
			mp.start();
			btn_play.setImageResource(R.drawable.btn_pause);
		}
	};

	/**
	 * Leaves isPause and the button icon unchanged.
	 */
	public void pause() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}

	public void stop() {
		synchronized (this) {
			if (mediaPlayer != null) {
				// Stops and releases only when no prepare is running; otherwise the prepare thread
				// releases after it finishes.
				if (!isPreparing) {
					mediaPlayer.stop();
					mediaPlayer.release();
				}
				mediaPlayer = null;
			}
		}
	}
	
	/** 重发 */
	public void resendAll(View v){
		String actionName = "";
		switch (recordType) {
		case TYPE_VOICE:
			// 语音通知未接听重发
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// "type" is "1" for audio records (bean type 6) and "0" otherwise.
			params.add(new BasicNameValuePair("type", bean.getType() == 6 ? "1" : "0"));
			params.add(new BasicNameValuePair("content", bean.getContent()));// 内容
			params.add(new BasicNameValuePair("smsType", "0"));
			params.add(new BasicNameValuePair("crId", bean.getId()+""));// 记录ID
			
			JYNetUtils.postByAsyncWithJson("http://voice-host.example/api/client?cmd=sendVoiceReset",
					params, new JYNetListener() {
						@Override
						public void netSuccess(JYNetEntity netEntity) {
							JYTools.showAppMsg("未接听重发成功");
							// Broadcasts so the voice record list refreshes after a successful
							// resend.
							sendBroadcast(new Intent("com.jy.yyc.refreshVoiceList"));
						}
					});
			
			actionName = "语音通知记录-未接听重发";
			break;
		case TYPE_MEET:
			// 重拨
			ArrayList<ContactViewData> meets = new ArrayList<ContactViewData>();
			// This cast relies on init having created a MeetRecordDetailsAdapter for TYPE_MEET;
			// every loaded entry's phone number becomes a contact for the new meeting.
			List<RecordBean> beans = ((MeetRecordDetailsAdapter) adapter).getAllList();
			for (RecordBean bean : beans) {
				ContactViewData meet = new ContactViewData();
				meet.setSendId(bean.getPhoneNumber());
				meets.add(meet);
			}
			Intent intent = new Intent(this, InitMeetingActivity.class);
			intent.putExtra("selList", meets);
			startActivity(intent);
			
			actionName = "电话会议记录-重拨";
			break;
		}
		
		// Analytics are sent only for the two handled types; other types leave actionName empty.
		if (!TextUtils.isEmpty(actionName)) {
			HashMap<String, String> map_value = new HashMap<String, String>();
			map_value.put("type", actionName);
			map_value.put("__ct__", String.valueOf(1));
			MobclickAgent.onEvent(getActivity(), "Action_Click", map_value);
		}
	}
	
	/**
	 * 转发/重发语音
	 * @param mobile	重发/转发号码
	 */
	public void resendVoice(String mobile, final String typeText){
		// Unlike resendAll, this sends explicit target numbers and no record ID; an empty number
		// string sends nothing.
		if (!TextUtils.isEmpty(mobile)) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", bean.getType() == 6 ? "1" : "0"));
			params.add(new BasicNameValuePair("content", bean.getContent()));// 内容
			params.add(new BasicNameValuePair("mobile", mobile));// 号码
			params.add(new BasicNameValuePair("smsType", "0"));
			
			JYNetUtils.postByAsyncWithJson("http://voice-host.example/api/client?cmd=sendVoiceReset",
					params, new JYNetListener() {
						
						@Override
						public void netSuccess(JYNetEntity netEntity) {
							JYTools.showAppMsg(typeText+"成功");
							sendBroadcast(new Intent("com.jy.yyc.refreshVoiceList"));
						}
					});
			
			HashMap<String, String> map_value = new HashMap<String, String>();
			map_value.put("type", "语音通知记录-"+typeText);
			map_value.put("__ct__", String.valueOf(1));
			MobclickAgent.onEvent(getActivity(), "Action_Click", map_value);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Marks this activity as the application's current one again on return from the picker.
		JYApplication.getInstance().currActivity = this;
		JYApplication.getInstance().currContext = this;
		switch (requestCode) {
		case REQUEST_CODE_SELECTCONTACTS:// 选择联系人界面
			if (resultCode == RESULT_OK) {
				@SuppressWarnings("unchecked")
				HashMap<String, ShowContactsBean> list = (HashMap<String, ShowContactsBean>) data
						.getSerializableExtra("selectContacts");
				if (list != null) {
					// Builds "name/phone" entries joined by commas, using "/phone" when the name
					// equals the number; e.g. ("111","A") and ("222","222") give "A/111,/222".
					StringBuffer mobile = new StringBuffer();
					for (Map.Entry<String, ShowContactsBean> entry : list.entrySet()) {
						ShowContactsBean bean = entry.getValue();
						String phone = entry.getKey();
						String name = bean.getName();
						if (TextUtils.isEmpty(phone)) {
							continue;
						}
						if (phone.equals(name)) {
							mobile.append("/" + phone);
						} else {
							mobile.append(name + "/" + phone);
						}
						mobile.append(",");
					}
					// Drops the trailing comma added after the last entry.
					if (mobile.length() > 0) {
						mobile.deleteCharAt(mobile.length() - 1);
					}
					JYLog.println("转发的mobile: " + mobile.toString());
					
					if (mobile.length() > 0) {
						resendVoice(mobile.toString(), "转发");
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	public void relayAll(View v){
		Intent intent = new Intent(this, SelectContactsActivity.class);
		// The selection is capped at 300 contacts; the result arrives in onActivityResult under
		// REQUEST_CODE_SELECTCONTACTS.
		intent.putExtra("maxChoiceCount", 300);
		startActivityForResult(intent, REQUEST_CODE_SELECTCONTACTS);
	}
	
	@Override
	protected void onDestroy() {
		// Runs stop so the player is released, or left for a running prepare thread to release.
		stop();
		super.onDestroy();
	}
}
