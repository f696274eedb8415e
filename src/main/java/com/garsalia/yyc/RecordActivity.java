/*
 * Shows one kind of call or message history in a refreshable list, chosen by the recordType intent
 * extra. init picks a title and an IRecordAdapter for that type, gives the adapter the Handler,
 * and asks it to load. The Handler receives messages whose what equals one of the TYPE_ constants
 * and updates the loading view and the list state. Loads can start from the list's header pull,
 * its bottom scroll, the refresh method, or a broadcast. Only the refresh path is guarded by
 * isLoading. Taps on items either offer a VoIP call or open a details screen.
 */
package com.garsalia.yyc;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetWorkUtil;
import com.garsalia.frame.view.IListviewListener;
import com.garsalia.frame.view.JYLoadingStateLayout;
import com.garsalia.yyc.adapter.IRecordAdapter;
import com.garsalia.yyc.adapter.MeetRecordAdapter;
import com.garsalia.yyc.adapter.SmsRecordAdapter;
import com.garsalia.yyc.adapter.VoiceRecordAdapter;
import com.garsalia.yyc.adapter.VoipRecordAdapter;
import com.garsalia.yyc.adapter.VoteRecordAdapter;
import com.garsalia.yyc.bean.RecordBean;
import com.garsalia.yyc.fragment.TitleFragment_Login;
import com.garsalia.yyc.service.UCSCallHelper;
import com.garsalia.yyc.view.RecordListview;

import java.util.List;

public class RecordActivity extends JYActivity {
	/**
	 * These record types double as the recordType extra and as handler message codes.
	 * TYPE_LAST_PAGE and TYPE_LOAD_EXCEPTION are used here only as message codes.
	 */
	public static final int TYPE_SMS = 1;
	public static final int TYPE_VOICE = 2;
	public static final int TYPE_CALL = 3;
	public static final int TYPE_MEET = 4;
	public static final int TYPE_VOTE = 5;
	public static final int TYPE_FAX = 6;
	public static final int TYPE_PAY = 8;
	public static final int TYPE_GROUP = 9;
	public static final int TYPE_LAST_PAGE = 101;
	public static final int TYPE_LOAD_EXCEPTION = 102;
	
	@InjectView(id=R.id.lv_record,itemClick="showDetails")
	private RecordListview lv_record;
	@InjectView(id=R.id.fl_loading)
	private JYLoadingStateLayout fl_loading;
	private IRecordAdapter adapter;
	private TitleFragment_Login fragment;
	/**
	 * Stays -1 when the extra is missing, and in that case no case in init matches.
	 */
	private int recordType = -1;
	private Animation anim;
	/**
	 * refresh sets this, and a results message or a load-exception message clears it. While it is
	 * set, further refresh calls do nothing.
	 */
	private boolean isLoading = false;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case TYPE_SMS:
			case TYPE_VOICE:
			case TYPE_CALL:
			case TYPE_MEET:
			case TYPE_VOTE:
				// For the five list types the message object is the record list. An empty list
				// shows the no-data text, and a non-empty one hides the loading view.
				List<RecordBean> list = (List<RecordBean>)msg.obj;
				if(list.size() == 0){
					fl_loading.showNoDataText("无记录");
				}else{
					fl_loading.hideLoading();
				}
				adapter.refreshList(list);
				lv_record.setUpdateTime();
				// setLoading(2) is called after each outcome. The bottom-scroll callback calls
				// setLoading(1) before a load.
				lv_record.setLoading(2);
				
				// Only refresh creates anim, so it is null for loads started by init or by the
				// list's own callbacks.
				if(anim != null){
					anim.cancel();
				}
				isLoading = false;
				break;
			case TYPE_LOAD_EXCEPTION:
				fl_loading.showNoDataText("无记录");
				lv_record.setUpdateTime();
				lv_record.setLoading(2);
				
				if(anim != null){
					anim.cancel();
				}
				isLoading = false;
				break;
			case TYPE_LAST_PAGE:
				// No toast appears when the first visible row is row 0. In every case bottom
				// refresh is switched off until a header pull or refresh turns it back on.
				if(lv_record.getFirstVisiblePosition() != 0){
					JYTools.showToastAtTop(RecordActivity.this, "已经到最后一条了");
				}
				
				lv_record.setLoading(2);
				lv_record.setBottomRefresh(false);
				break;
			}
		}
		
	};
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the registered action triggers the same reload as the refresh
			// method.
			refresh(null);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_layout);
		
		fragment = (TitleFragment_Login)getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		
		recordType = getIntent().getIntExtra("recordType", -1);
		
		init();
		
		// init runs first, so the head-refresh flag it sets is already in place when this check
		// reads it.
		if(lv_record.isHeadRefresh()){
			lv_record.setListviewListener(new IListviewListener() {
				
				@Override
				public void headViewUpdateContent() {
					if(lv_record.isBottomRefresh()==false){
						lv_record.setBottomRefresh(true);
					}
					lv_record.setFastScrollEnabled(false);
					// The header pull and refresh pass true. init and the bottom scroll pass
					// false.
					adapter.loadRecord(true);
				}
				
				@Override
				public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem,
						int visibleItemCount,
						int totalItemCount) {
					// A load starts only when the last row is visible and the total is not 2. For
					// example, first 0, visible 2, total 2 starts nothing, while first 8, visible
					// 2, total 10 loads more. Fast scrolling is enabled once the total exceeds
					// 100.
					if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 2){
						if (totalItemCount > 100) {
							lv_record.setFastScrollEnabled(true);
						}
						lv_record.setLoading(1);
						adapter.loadRecord(false);
					}
				}
			});
		}
		
		// The receiver is registered here and unregistered in onDestroy, so it is active for the
		// activity's lifetime.
		registerReceiver(refreshReceiver, new IntentFilter("com.jy.yyc.refreshVoiceList"));
	}
	
	private void init(){
		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(true);
		// TYPE_GROUP reuses the VoIP adapter with an extra argument of 2. TYPE_FAX and TYPE_PAY
		// have no case here.
		switch ((int)recordType) {
		case TYPE_SMS:
			fragment.setTitleText("短信发送记录");
			adapter = new SmsRecordAdapter(this, handler);
			break;
		case TYPE_VOICE:
			fragment.setTitleText("语音通知记录");
			adapter = new VoiceRecordAdapter(this, handler);
			break;
		case TYPE_CALL:
			fragment.setTitleText("免费电话通话记录");
			adapter = new VoipRecordAdapter(this, handler);
			break;
		case TYPE_MEET:
			fragment.setTitleText("电话会议记录");
			adapter = new MeetRecordAdapter(this, handler);
			break;
		case TYPE_VOTE:
			fragment.setTitleText("电话投票记录");
			adapter = new VoteRecordAdapter(this, handler);
			break;
		case TYPE_GROUP:
			fragment.setTitleText("集团电话通话记录");
			adapter = new VoipRecordAdapter(this, handler, 2);
			break;
		}
		lv_record.setAdapter((BaseAdapter)adapter);
		adapter.loadRecord(false);
	}
	public void showDetails(AdapterView<?> parent, View view, int position, long id){
		// 8 is TYPE_PAY, and taps on those records do nothing. A tap is also ignored when
		// JYNetWorkUtil reports no network connection.
		if(recordType == 8){
			return;
		}
		if(!JYNetWorkUtil.isNetworkConnected(this)){
			return;
		}
		RecordBean bean = null;
		// Positions above 0 are shifted down by one, so tapping position 3 reads record 2.
		// Positions 0 and 1 both read record 0.
		if(position > 0){
			bean = adapter.getRecordBean(position - 1);
		}else{
			bean = adapter.getRecordBean(position);
		}
		if(bean != null){
			// Call and group-call records ask for confirmation before dialing the record's number
			// over VoIP. Vote records open their own details screen, and other types pass
			// recordType on to the general details screen.
			if(recordType == TYPE_CALL){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("是否呼叫" + bean.getDisplayName());
				// The final copy lets the anonymous button listener capture the bean.
				final RecordBean bean1 = bean;
				builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UCSCallHelper.callNumberByVoip(bean1.getDisplayName(),bean1.getPhoneNumber());
					}
				});
				builder.setNegativeButton("取消", null);
				builder.create().show();
			}else if(recordType == TYPE_GROUP){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("是否呼叫" + bean.getDisplayName());
				final RecordBean bean1 = bean;
				builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UCSCallHelper.callNumberByVoip(bean1.getDisplayName(),bean1.getPhoneNumber());
					}
				});
				builder.setNegativeButton("取消", null);
				builder.create().show();
			}else if(recordType == TYPE_VOTE){
				Intent intent = new Intent(this,VoteRecordDetailsActivity.class);
				intent.putExtra("bean", bean);
				startActivity(intent);
			}else{
				Intent intent = new Intent(this,RecordDetailsActivity.class);
				intent.putExtra("bean", bean);
				intent.putExtra("recordType", recordType);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * The broadcast receiver calls this with null, and v is not used.
	 */
	public void refresh(View v){
		if(!isLoading){
			isLoading = true;
			// The animation is loaded but never started here. The handler cancels it when a result
			// or error message arrives.
			anim = AnimationUtils.loadAnimation(RecordActivity.this, R.anim.refresh);
			if(lv_record.isBottomRefresh()==false){
				lv_record.setBottomRefresh(true);
			}
			// This returns to the top, and with bottom refresh switched back on above, it undoes
			// the state left by TYPE_LAST_PAGE.
			lv_record.setSelection(0);
			lv_record.setFastScrollEnabled(false);
			adapter.loadRecord(true);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
	
}
