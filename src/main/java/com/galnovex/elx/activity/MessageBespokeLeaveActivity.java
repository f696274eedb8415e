/*
 * Schedules a delayed voice or text notice to the selected phones from a bottom popup with a
 * date-time wheel. onCreate reads the caller, phones, source type, text, recording path and eprId
 * from the saved state or the launching intent, then builds the wheel and the preview line. The
 * confirm button checks the picked time, contacts and recording, then calls startAudioLeave or
 * startTextLeave. Both send the request and close the popup only when the server's JSON "result"
 * is "1".
 */
package com.galnovex.elx.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.loopj.net.AsyncHttpClient;
import com.garsalia.frame.loopj.net.JsonHttpResponseHandler;
import com.garsalia.frame.loopj.net.RequestParams;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetRequest;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.R;
import com.garsalia.yyc.bean.UserInfo;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.util.LogUtil;
import com.galnovex.elx.view.wheel.WheelMain2;
import com.galnovex.elx.view.wheel.WheelOnScrollListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MessageBespokeLeaveActivity extends BaseActivity {

	/**
	 * Shows the picked time inside the R.string.n_leave_yuyue_tips template; refreshed on every
	 * wheel scroll.
	 */
	TextView n_meet_yuyue_view = null; // 预约显示框

	/**
	 * Must match the "yyyy-MM-dd HH:mm" text returned by wheelMain.getTime(), or the confirm
	 * handler hits its ParseException branch.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	String caller = null;
	String phones = null;
	
	/**
	 * Keys are Integer day offsets 0–6 (today plus six days), filled in onCreate; timeMap holds
	 * the formatted date and xqMap the weekday.
	 */
	Map timeMap = new HashMap();
	Map xqMap = new HashMap();

	/**
	 * Either "AUDIO.LEAVE" or "TEXT.LEAVE"; it picks both the contact list and the send path, and
	 * any other value makes confirm do nothing after the time check.
	 */
	String selectSource = null;

	String leaveText = null;

	String SAVE_RCD_PATH = null;

	String eprId = null;

	List<AddressBookBean> leaveSelectContacts = null;
	
	private WheelMain2 wheelMain;

	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日"); 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.n_meet_yuyue_time_select_pop);

		// Zero decor padding plus MATCH_PARENT width and WRAP_CONTENT height make the popup span
		// the full screen width and only as tall as its content.
		Window win = this.getWindow();

		win.getDecorView().setPadding(0, 0, 0, 0);

		WindowManager.LayoutParams lp = win.getAttributes();

		lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 设置宽度
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度自适应

		win.setAttributes(lp);

		// After recreation the bundle written by onSaveInstanceState wins; otherwise the values
		// come from the intent extras.
		if(savedInstanceState != null){
			caller = savedInstanceState.getString("caller");
			phones = savedInstanceState.getString("phones");
			selectSource = savedInstanceState.getString("selectSource");
			leaveText = savedInstanceState.getString("leaveText");
			SAVE_RCD_PATH = savedInstanceState.getString("SAVE_RCD_PATH");
			eprId = savedInstanceState.getString("eprId");
		}else{
			caller = this.getIntent().getStringExtra("caller");
			phones = this.getIntent().getStringExtra("phones");
			selectSource = this.getIntent().getStringExtra("selectSource");
			leaveText = this.getIntent().getStringExtra("leaveText");
			SAVE_RCD_PATH = this.getIntent().getStringExtra("SAVE_RCD_PATH");
			eprId = this.getIntent().getStringExtra("eprId");
		}


		if ("AUDIO.LEAVE".equals(selectSource)) {
			leaveSelectContacts = JYApplication.getInstance().audioLeaveSelectContacts;
		} else if ("TEXT.LEAVE".equals(selectSource)) {
			leaveSelectContacts = JYApplication.getInstance().textLeaveSelectContacts;
		}

		n_meet_yuyue_view = (TextView) findViewById(R.id.n_meet_yuyue_view);
		
		wheelMain = new WheelMain2(findViewById(R.id.timePicker2));

		// super.onCreate runs only after the layout, fields and wheel picker are already set up.
		super.onCreate(savedInstanceState);


		// Example: with i = 2 the entry holds the date two days from now under key 2.
		for(int i =0 ; i <7 ;i ++){
			Calendar c2 = Calendar.getInstance();
			c2.add(Calendar.DATE, i);
			timeMap.put(i,sdf1.format( c2.getTime()));
			xqMap.put(i, CommUtil.getWeekOfDate(c2.getTime()));
		}
		// Each scroll redraws the preview through setCurrText(), ignoring the strings the listener
		// passes in.
		wheelMain.initDateTimePicker(new WheelOnScrollListener() {
			
			@Override
			public void onScroll(String d, String h, String ms) {
				setCurrText();
			}
		},getActivity());
		View buttonsure = findViewById(R.id.id_ok);
		View buttoncancle = findViewById(R.id.id_cancel);
		
		buttonsure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Calendar calendar = Calendar.getInstance();
					// Parsing back through sdf yields the picked moment in milliseconds for the
					// lead-time check below.
					Date d =	MessageBespokeLeaveActivity.this.sdf.parse(wheelMain.getTime());
					
					long curr = calendar.getTimeInMillis();
					long select = d.getTime();
					
					// Integer division drops the seconds, so a gap of 4 min 59 s gives 4 and
					// passes, while 3 min 59 s gives 3 and is rejected.
					if((select - curr) / (1000 * 60) >= 4){
						if(CommUtil.isEmpty(phones)){
							JYTools.showToastAtBottom(MessageBespokeLeaveActivity.this, "请先选择联系人");
						}else
							
						if ("AUDIO.LEAVE".equals(selectSource)) {
							// The recording must exist and be at most 2 × 1024 × 1024 = 2,097,152
							// bytes before the upload starts.
							if(SAVE_RCD_PATH==null||new File(SAVE_RCD_PATH)==null||!new File(SAVE_RCD_PATH).exists()){
								JYTools.showToastAtBottom(getActivity(), "请先录制一段语音");
							}else{
								File f = new File(SAVE_RCD_PATH);
								if(f!=null &&f.exists()&&new File(SAVE_RCD_PATH).length()>1024*1024*2){
									JYTools.showToastAtBottom(getActivity(), "录音文件最大只能为2M");
								}else{
									startAudioLeave(wheelMain.getTime(),"正在发起预约，请稍后");
								}
							}
						} else if ("TEXT.LEAVE".equals(selectSource)) {
							startTextLeave(wheelMain.getTime(),"正在发起预约，请稍后");
						}
					}else{
						JYTools.showToastAtBottom(MessageBespokeLeaveActivity.this, "预约时间过早，不能早于当前时间之后5分钟。");
					}
				} catch (ParseException e) {
					e.printStackTrace();
					JYTools.showToastAtBottom(MessageBespokeLeaveActivity.this, "预约异常");
				}
				
				
			}
		});
		
		buttoncancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageBespokeLeaveActivity.this.finish();
				
			}
		});
		

		setCurrText();
	}



	/**
	 * Fills the template with the wheel's own labelled time text; MessageFormat replaces the
	 * template's placeholder with it.
	 */
	public void setCurrText() {

		n_meet_yuyue_view
				.setText(MessageFormat.format(getResources().getString(R.string.n_leave_yuyue_tips),wheelMain.getTimeExistLable()));
	}
	/**
	 * Builds the label by hand: the date for day offset d, the weekday, then hour and minute, each
	 * passed through getDoubleLengthString and followed by its unit character. A d outside 0–6
	 * finds no map entry, so "null" is appended.
	 */
	public void setCurrText(int d, int h, int ms) {

		StringBuffer sbf = new StringBuffer();

		sbf.append(this.timeMap.get(d));

		sbf.append(" "+this.xqMap.get(d)+" ");

		sbf.append(CommUtil.getDoubleLengthString(h) + "时");

		sbf.append(CommUtil.getDoubleLengthString(ms) + "分");


		n_meet_yuyue_view
				.setText(MessageFormat.format(getResources().getString(R.string.n_leave_yuyue_tips),sbf.toString()));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Null fields are left out, and getString in onCreate then returns null for them anyway.
		if(caller!=null){
			outState.putString("caller", caller);
		}

		if(phones!=null){
			outState.putString("phones", phones);
		}

		if(selectSource!=null){
			outState.putString("selectSource", selectSource);
		}

		if(leaveText!=null){
			outState.putString("leaveText", leaveText);
		}

		if(SAVE_RCD_PATH!=null){
			outState.putString("SAVE_RCD_PATH", SAVE_RCD_PATH);
		}
		
		// Written even when null, with the same null result on restore.
		outState.putString("eprId", eprId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (JYApplication.isExit) {
			this.finish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no view consumes closes the popup; the event is still passed to the base
		// class afterwards.
		this.finish();
		return super.onTouchEvent(event);
	}


	protected void startAudioLeave(String time,String loadtext) {
		// Checks the recording again here because this method can be called without the confirm
		// handler's checks.
		if (CommUtil.isEmpty(SAVE_RCD_PATH)||!new File(SAVE_RCD_PATH).exists()) {
			JYTools.showToastAtBottom(getActivity(), "请您先录一段语音");
		} else {
			UserInfo loginUser = JYApplication.getInstance()
					.loginUserInfo();
			// Every value goes into the query string through encodeParam. The time has its space
			// removed, so "yyyy-MM-dd HH:mm" is sent as "yyyy-MM-ddHH:mm", and an empty time is
			// sent as the literal "null".
			String url = "http://api.example/api/client?cmd=sendAudioNotice&caller="
					+ encodeParam(caller)
					+ "&key="
					+ "YOUR_API_KEY"
					+ "&phones="
					+ encodeParam(phones)
					+ "&userId="
					+ encodeParam(loginUser.getUserId())
					+ "&eprId="+encodeParam(eprId)
					+ "&sessionId="
					+ encodeParam(loginUser.getSessionId())
					+ "&content="
					+ encodeParam(SAVE_RCD_PATH)
					+ "&schedule_send_time="+encodeParam(CommUtil.isEmpty(time)?null:time.replace(" ", ""))+"&app_version="+encodeParam(CommUtil.getVersion(this));
					
			RequestParams params = new RequestParams();
			try {
				// The recording is sent as the multipart part "imagepath"; if adding it throws,
				// the request still goes out without the file.
				params.put("imagepath", new File(SAVE_RCD_PATH));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The loading dialog opened here is closed only in onFinish below.
			JYApplication.getInstance().showLoadingDialog(null, loadtext);

			AsyncHttpClient client = new AsyncHttpClient();
			// 60-second timeout for the upload.
			client.setTimeout(60 * 1000);
			client.post(url, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject json) {
					try {
						String result = json.getString("result");
						// On "1" the server message is shown and the popup closes. Any other
						// result shows the message and leaves the popup open so the user can
						// retry. A missing key lands in the catch block.
						if ("1".equals(result)) {
							JYTools.showToastAtBottom(getActivity(),
									json.getString("msg"));
							MessageBespokeLeaveActivity.this.finish();
						} else {
							JYTools.showToastAtBottom(getActivity(),
									json.getString("msg"));
						}
					} catch (Exception e) {
						JYTools.showToastAtBottom(getActivity(), "发起通知异常");
						LogUtil.w("startLeave netSuccess exception: "
								+ e.getMessage());
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					JYTools.showToastAtBottom(getActivity(), "发起通知失败");
					LogUtil.w("startLeave netException exception: "
							+ error.getMessage());
				}

				@Override
				public void onFinish() {
					super.onFinish();
					JYApplication.getInstance().hideLoadingDialog();
				}
			});

		}
	}

	protected void startTextLeave(String time,String loadtext) {
		// Only the text is checked here; an empty text stops the send before any request is built.
		if (CommUtil.isEmpty(leaveText)) {
			JYTools.showToastAtBottom(getActivity(), "请输入通知内容");
		} else {
			JYNetRequest request = new JYNetRequest("http://api.example/api/client?cmd=sendVoiceNotice",
					"POST");
			// Parameters go out as form fields rather than JSON. The loading dialog is driven by
			// the request flags instead of being shown by hand.
			request.isJsonData = false;
			request.isShowLoading = true;
			request.loadTitle = null;
			request.loadContent = loadtext;
			request.requestParams.put("caller", caller);
			request.requestParams.put("key", "YOUR_API_KEY");
			request.requestParams.put("phones", phones);
			request.requestParams.put("userId",
					JYApplication.getInstance().loginUserInfo().getUserId());
			request.requestParams.put("eprId", eprId);
			request.requestParams.put("content", leaveText);
			// Unlike the audio path, the time is sent unchanged with its space.
			request.requestParams.put("schedule_send_time", time);

			request.listener = new JYNetListener() {
				@Override
				public void netSuccess(JYNetEntity netEntity) {
					try {
						// The body is parsed with fastjson's JSONObject, not org.json, and gets
						// the same result handling as the audio upload.
						com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject
								.parseObject(netEntity.content);
						String result = json.getString("result");
						if ("1".equals(result)) {
							JYTools.showToastAtBottom(getActivity(),
									json.getString("msg"));
							MessageBespokeLeaveActivity.this.finish();
						} else {
							JYTools.showToastAtBottom(getActivity(),
									json.getString("msg"));
						}
					} catch (Exception e) {
						JYTools.showToastAtBottom(getActivity(), "发起通知异常");
						LogUtil.w("startLeave netSuccess exception: "
								+ e.getMessage());
						e.printStackTrace();
					}
				};

				@Override
				public void netException(Throwable error, String content) {
					JYTools.showToastAtBottom(getActivity(), "发起通知失败");
					LogUtil.w("startLeave netException exception: "
							+ error.getMessage());
				};
			};
			JYNetUtils.postByAsync(request);
		}	}	

	/**
	 * A null value becomes the literal string "null". UTF-8 is always supported, so the catch
	 * branch, which returns the raw text, is not expected to run.
	 */
	private static String encodeParam(Object value) {
		if (value == null) {
			return "null";
		}
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

}
