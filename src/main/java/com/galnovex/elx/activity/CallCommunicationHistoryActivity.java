/*
 * Shows one history entry inside MeetFragment. The entry comes from the intent or saved state;
 * activity type 3 is shown as a reservation and loadReserveMeet fetches its details, and any other
 * entry is handed to recallHistory. The details reply picks, by completeStatus, which tip text to
 * show and whether the cancel button stays; the button asks for confirmation and cancelReserveMeet
 * posts the cancellation, closing the screen on success. onDestroy clears the application-wide
 * meetSelectContacts list, so a later screen starts with no selection.
 */
package com.galnovex.elx.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetRequest;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.R;
import com.galnovex.elx.beans.CommunictionHistory;
import com.galnovex.elx.beans.ReserveConferenceVo;
import com.galnovex.elx.fragment.MeetFragment;
import com.galnovex.elx.imp.AlertClickCallback;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.util.LogUtil;

import java.text.MessageFormat;

import org.json.JSONObject;

/**
 * 历史记录 界面
 * 
 * 所有类型------通讯界面
 *
 */
public class CallCommunicationHistoryActivity extends JYActivity {
	CommunictionHistory currHistory = null;
	MeetFragment meetFragment = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_activity_callcommunicationhistory);
		// The fragment is declared in the layout, so it exists as soon as setContentView returns.
		meetFragment = (MeetFragment) getSupportFragmentManager().findFragmentById(R.id.fm_meeting);
		if (savedInstanceState != null) {
			currHistory = (CommunictionHistory) savedInstanceState.getSerializable("currHistory");
		} else {
			currHistory = (CommunictionHistory) getIntent().getSerializableExtra("currHistory");
		}
		// 活动类型 3 为预约通话
		if (currHistory != null && 3 == currHistory.getActivityType().intValue()) {
			//注意：预约会议时id为 预约会议id
			meetFragment.viewReserve(currHistory);
			// Reached only for activity type 3: the fragment already shows the reservation, and
			// this request fills in its status and times. For such entries getId is the
			// reservation's id, which both requests send as conferenceId.
			loadReserveMeet();
		}else
		meetFragment.recallHistory(currHistory);

		findViewById(R.id.n_meet_calcel_button_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CommUtil.showAlert(CallCommunicationHistoryActivity.this, "确定取消该预约通话?", new AlertClickCallback() {
					@Override
					public void ok() {
						super.ok();
						cancelReserveMeet();
					}

					@Override
					public void cancel() {
						super.cancel();
					}
				});
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Saving the entry lets onCreate rebuild the same view after recreation without the
		// intent.
		outState.putSerializable("currHistory", currHistory);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(JYApplication.isExit){
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back event finishes the screen; the event still reaches super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//用于保存上次选择的群组成员
		JYApplication.getInstance().meetSelectContacts.clear();
	}

	/**
	 * 取消预约通话
	 */
	private void cancelReserveMeet(){
		JYNetRequest request = new JYNetRequest("http://api.service.example/api/client?cmd=cancelConference", "POST");
		request.isJsonData = false;
		request.isShowLoading = true;
		request.loadTitle = null;
		request.loadContent = "取消中，请稍后...";
		request.requestParams.put("key", "YOUR_API_KEY");
		request.requestParams.put("conferenceId", ""+currHistory.getId());
		request.listener = new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {
					JSONObject json = new JSONObject(netEntity.content);
					String result = json.getString("result");
					// Success closes the screen; otherwise the server's msg is shown and the
					// screen stays open.
					if ("1".equals(result)) {//成功
						JYTools.showToastAtBottom(CallCommunicationHistoryActivity.this, "取消会议成功");
						CallCommunicationHistoryActivity.this.finish();
					} else {
						JYTools.showToastAtBottom(CallCommunicationHistoryActivity.this,  json.getString("msg"));
					}
				} catch (Exception e) {
					JYTools.showToastAtBottom(CallCommunicationHistoryActivity.this, "取消会议异常");
					LogUtil.w("endMeet netSuccess exception: " + e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void netException(Throwable error, String content) {
				//提示异常
				JYTools.showToastAtBottom(CallCommunicationHistoryActivity.this, "取消失败，请检查您的网络");
				LogUtil.w("endMeet netException exception: " + error.getMessage());
			}
		};
		JYNetUtils.postByAsync(request);
	}
	/**
	 * 加载 预约会议详情
	 */
	private void loadReserveMeet(){
		JYNetRequest request = new JYNetRequest("http://api.service.example/api/client?cmd=selReserveConference", "POST");
		request.isJsonData = false;
		request.isShowLoading = true;
		request.loadTitle = null;
		request.loadContent = "详情查询中，请稍后...";
		request.requestParams.put("key", "YOUR_API_KEY");
		request.requestParams.put("conferenceId", ""+currHistory.getId());
		request.listener = new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {
					JSONObject json = new JSONObject(netEntity.content);
					String result = json.getString("result");
					if ("1".equals(result)) {//成功
						ReserveConferenceVo rese =com.alibaba.fastjson.JSONObject.parseObject(json.getString("data"),ReserveConferenceVo.class);
						
						TextView n_meet_yuyue_textview = (TextView) findViewById(R.id.n_meet_yuyue_view);
						// The cancel content is made visible before the status check, so it stays
						// visible for every status; statuses 1 and 2 hide only the inner button
						// layout.
						findViewById(R.id.n_meet_calcel_button_content).setVisibility(View.VISIBLE);
						// Status "0" keeps the cancel button and shows the reserved time, "1" and
						// "2" switch the fragment to its cancelled view, hide the button and show
						// the reserved or the cancel time; any other status changes no text.
						if("0".equals(rese.getCompleteStatus())){
							/**未完成*/
							findViewById(R.id.n_meet_calcel_button_content).setVisibility(View.VISIBLE);
							n_meet_yuyue_textview.setText(MessageFormat.format(getResources().getString(R.string.n_meet_ky_cancel_yuyue_tips),rese.getReserveTime()));
						}else if("1".equals(rese.getCompleteStatus())){
							/**已完成*/
							
							meetFragment.viewCancelReserve(currHistory);
							findViewById(R.id.n_meet_calcel_button_layout).setVisibility(View.GONE);
							n_meet_yuyue_textview.setText(MessageFormat.format(getResources().getString(R.string.n_meet_yuyue_success_tips),rese.getReserveTime()));
						}else if("2".equals(rese.getCompleteStatus())){
							/**已取消*/
							
							meetFragment.viewCancelReserve(currHistory);
							findViewById(R.id.n_meet_calcel_button_layout).setVisibility(View.GONE);
							n_meet_yuyue_textview.setText(MessageFormat.format(getResources().getString(R.string.n_meet_cancel_yuyue_tips),rese.getCancelTime()));
						}
					} else {
						JYTools.showToastAtBottom(CallCommunicationHistoryActivity.this,  json.getString("msg"));
					}
				} catch (Exception e) {
					JYTools.showToastAtBottom(CallCommunicationHistoryActivity.this, "预约会议详情查询异常");
					LogUtil.w("endMeet netSuccess exception: " + e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void netException(Throwable error, String content) {
				//提示异常
				JYTools.showToastAtBottom(CallCommunicationHistoryActivity.this, "预约会议详情查询失败，请检查您的网络");
				LogUtil.w("endMeet netException exception: " + error.getMessage());
			}
		};
		JYNetUtils.postByAsync(request);
	}

}
