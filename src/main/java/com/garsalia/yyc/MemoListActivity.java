/*
 * Lists the voice memos stored in the local database in a pull-to-refresh list, opens one for
 * playback on tap, and opens a recorder from the title button. MemoListAdapter loads the rows and
 * reports back through handler with what codes 0 (failure), 1 (list in obj) and 2 (no more
 * records). The handler then updates the empty-state text and the list footer. A full reload
 * happens on pull-down, on the "com.jy.yyc.memosuccess" broadcast, and when an activity started
 * with EDIT_REQUEST_CODE returns result 1. The receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.garsalia.yyc;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.view.IListviewListener;
import com.garsalia.yyc.bean.VoiceMemoBean;
import com.garsalia.yyc.fragment.TitleFragment_Login;
import com.garsalia.yyc.view.RecordListview;

import java.util.List;

/**
 * 语音备忘列表界面
 *
 */
@SuppressLint("HandlerLeak")
public class MemoListActivity extends JYActivity {

	@InjectView(id = R.id.lv_record,itemClick = "remarkItemClick")
	private RecordListview lv_record;

	@InjectView(id = R.id.tv_nodata)
	private TextView tv_nodata;

	/**
	 * Shared by the recorder and the playback screens, so either one returning result 1 triggers a
	 * reload.
	 */
	private static final int  EDIT_REQUEST_CODE = 101;

	private MemoListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_activity_memolist);
		/** 设置标题 */
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		titleFragment.setTitleText("语音备忘");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.jy.yyc.memosuccess");
		registerReceiver(receiver, intentFilter);
		titleFragment.showQuestion(R.drawable.title_add_icon_n, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MemoListActivity.this, VoiceMemoActivity.class);
				startActivityForResult(i,EDIT_REQUEST_CODE);
			}
		});
		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(false);
		lv_record.setDividerHeight(0);
		lv_record.clearDefaultSelector();
		if(lv_record.isHeadRefresh()) {
			lv_record.setListviewListener(new IListviewListener() {
				@Override
				public void headViewUpdateContent() {
					// Message 2 turns bottom loading off, so each pull-down turns it back on.
					if(!lv_record.isBottomRefresh()) {
						lv_record.setBottomRefresh(true);
					}
					lv_record.setFastScrollEnabled(false);
					adapter.loadRecord(true);				
				}
				
				@Override
				public void bottomViewUpdateContent(AbsListView view,
						int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					
				}
			});
		}
		// The adapter posts its results to this activity's handler field, which is already
		// initialised at this point.
		adapter = new MemoListAdapter(this,handler);
		lv_record.setAdapter(adapter);
		adapter.loadRecord(true);
	}
	
	public void remarkItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one higher than adapter indexes. For example, the first memo arrives
		// as position 1 and maps to index 0.
		VoiceMemoBean bean = adapter.getRemarkBean(position-1);
		Intent i = new Intent(this,MemoEditVoiceActivity.class);
		i.putExtra("memoBean", bean);
		startActivityForResult(i,EDIT_REQUEST_CODE);
	}	

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.jy.yyc.memosuccess".equals(action)) {
				adapter.loadRecord(true);
			}

		}
	};

	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				tv_nodata.setText("加载失败,请稍后重试!");
				showView(tv_nodata);
				// Every outcome ends by putting the list back into loading state 2.
				lv_record.setUpdateTime();//设置更新时间
				lv_record.setLoading(2);
				break;
			case 1:// 加载成功
				List<VoiceMemoBean> newList = (List<VoiceMemoBean>) msg.obj;
				if(newList.size() == 0) {
					tv_nodata.setText("无备忘记录");
					showView(tv_nodata);
				}else{
					hideView(tv_nodata);
				}
				adapter.refreshList(newList);
				lv_record.setUpdateTime();
				lv_record.setLoading(2);
				break;
			case 2:// 已无更多记录
				// The toast is only shown when the list has been scrolled away from the top.
				if(lv_record.getFirstVisiblePosition() != 0) {
					JYTools.showToastAtTop(MemoListActivity.this, "已经到最后一条了");
				}
				lv_record.setLoading(2);//将底部状态设回正常
				lv_record.setBottomRefresh(false);
				break;

			}

		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case EDIT_REQUEST_CODE:
			// Result 1 is set by MemoEditVoiceActivity after a successful delete.
			if(resultCode == 1){
				adapter.loadRecord(true);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
