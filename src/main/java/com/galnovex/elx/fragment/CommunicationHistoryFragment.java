/*
 * Shows the user's communication history as a list read from a local database, grouped under
 * per-day header rows, with a search box that filters it. searchCommHistory runs the database
 * query on MainActivity's shared executor. parseData then orders the records and inserts the
 * headers. messageHandler shows either the list or an empty-state text on the main thread and
 * installs a new adapter. loadHistory first fetches records from a server and stores them in the
 * database before the same query runs. Taps on a row, or on a row's detail control, open a screen
 * chosen by the record's activity type.
 */
package com.galnovex.elx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.MainActivity;
import com.garsalia.yyc.R;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.util.SPUtils;
import com.galnovex.elx.activity.CommunicationHistoryInfomationActivity;
import com.galnovex.elx.activity.IVRHistoryAudioInfomationActivity;
import com.galnovex.elx.activity.IVRHistoryTextInfomationActivity;
import com.galnovex.elx.activity.LeaveAudioActivity;
import com.galnovex.elx.activity.LeaveHistoryAudioInfomationActivity;
import com.galnovex.elx.activity.LeaveHistoryTextInfomationActivity;
import com.galnovex.elx.activity.LeaveTextActivity;
import com.galnovex.elx.activity.PeriodBillInfomationActivity;
import com.galnovex.elx.adapter.CommunicationHistoryAdapter;
import com.galnovex.elx.beans.CommunictionHistory;
import com.galnovex.elx.imp.ExecuteCallback;
import com.galnovex.elx.imp.SearchCallback;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.util.LogUtil;
import com.galnovex.elx.view.SearchView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommunicationHistoryFragment extends BaseFragment {

	ListView  list_commhistory=null;
	BaseAdapter commhistoryAdapter=null;
	SearchView searchView=null;
	TextView n_not_history_textview=null;
	/**
	 * True when the latest query had search text. The handler reads it to choose between "无结果" and
	 * the start-a-call prompt when nothing matches.
	 */
	boolean issearch=false;
	/**
	 * Starts true and becomes false once a server request finishes. Each new adapter is built with
	 * its current value.
	 */
	boolean isDbHistory=true;
	/**
	 * Base name of the preference key for the last sync time. CommUtil.getCurrUserTag turns it
	 * into a per-user key.
	 */
	String  loadHistoryLastSynchDateTime="loadHistoryLastSynchDateTime";
	SearchCallback _searchcallback=new SearchCallback() {

		@Override
		public void onSearch(String text) {
			// A null text is ignored. searchCommHistory marks the list as a search only for a
			// non-empty text, so an empty result then shows "无结果" instead of the start-a-call prompt.
			if (text!=null) {
				searchCommHistory(text);
			}
		}

	};
	
	/**
	 * Callback handed to the adapter. It receives the record as data[0] and the tapped view as
	 * data[1], and acts only when that view is the row's detail control.
	 */
	ExecuteCallback _viewCommInformationCallback=new ExecuteCallback() {
		
		@Override
		public void onClick(Object... data) {
			CommunictionHistory bean=(CommunictionHistory)data[0];
			View v=(View)data[1];
			switch (v.getId()) {
			case R.id.comm_listitem_to_right:
				Bundle bundle=new Bundle();
				bundle.putSerializable("currHistory",bean);
				// Type 1 passes the whole record as the serializable "currHistory". Types 4/6,
				// 5/7, 10 and 9 pass only the id as a string. Any other type goes to the period
				// bill screen, which gets the record plus isCommInfo.
				if (1==bean.getActivityType()) {
					Intent intent=new Intent(getActivity(), CommunicationHistoryInfomationActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}else if(bean.getActivityType()==4||bean.getActivityType()==6){
					Intent it = new Intent(getActivity(), LeaveHistoryTextInfomationActivity.class);
				    it.putExtra("currItemId", String.valueOf(bean.getId()));
				    startActivity(it);
				}else if (bean.getActivityType()==5||bean.getActivityType()==7) {
					Intent it = new Intent(getActivity(), LeaveHistoryAudioInfomationActivity.class);
				    it.putExtra("currItemId", String.valueOf(bean.getId()));
				    startActivity(it);
				}
				else if(bean.getActivityType()==10){
		            Intent it = new Intent(getActivity(), IVRHistoryAudioInfomationActivity.class);
		            it.putExtra("currItemId", String.valueOf(bean.getId()));
		            startActivity(it);
		        }
		        else if(bean.getActivityType()==9){
		            Intent it = new Intent(getActivity(), IVRHistoryTextInfomationActivity.class);
		            it.putExtra("currItemId", String.valueOf(bean.getId()));
		            startActivity(it);
		        }
				else {
					Intent intent=new Intent(getActivity(), PeriodBillInfomationActivity.class);
					intent.putExtra("isCommInfo", true);
					intent.putExtras(bundle);
					startActivity(intent);
				}
 				break;
			}
		}
	};
	
	/**
	 * Receives every query result and failure. It hides the loading dialog first, so the dialog
	 * opened in onCreateView closes on the first result or failure.
	 */
	Handler  messageHandler=new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			JYApplication.getInstance().hideLoadingDialog();
			// what -3 is posted only when the background query or grouping throws. The list is
			// hidden and the start-a-call prompt is shown.
			if (msg.what==-3) {
				n_not_history_textview.setText("还没有常用记录？\n赶快进入联系人发起通话吧!");
				n_not_history_textview.setVisibility(View.VISIBLE);
				list_commhistory.setVisibility(View.GONE);
			}
			else {
				 @SuppressWarnings("unchecked")
				List<CommunictionHistory> list=(List<CommunictionHistory>)msg.obj;
				// Messages from parseData carry the grouped rows in obj. An empty list shows the
				// empty-state text; otherwise the list is made visible.
				if(list ==  null||list.size()==0){	
					if (issearch) {
						n_not_history_textview.setText("无结果");
					}
					else {
						n_not_history_textview.setText("还没有常用记录？\n赶快进入联系人发起通话吧!");	
					}
					n_not_history_textview.setVisibility(View.VISIBLE);
					list_commhistory.setVisibility(View.GONE);
				}else{
					list_commhistory.setVisibility(View.VISIBLE);
					n_not_history_textview.setVisibility(View.GONE);
				};
				
				super.handleMessage(msg);
				// A fresh adapter is built for each result, so the rows match the latest query and
				// the current isDbHistory value.
				commhistoryAdapter=new CommunicationHistoryAdapter(list, getActivity(), _viewCommInformationCallback,isDbHistory);
				setAdapter();
			}

			
		}
	};
	
    long clickTime=0;
   
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView=inflater.inflate(R.layout.n_communicationhistory_layout, null);
		list_commhistory=(ListView)findView(R.id.list_commhistory);
		searchView=(SearchView)findView(R.id.n_search_fragment);
		n_not_history_textview=(TextView)findView(R.id.n_not_history_textview);
		searchView.setSearchCallback(_searchcallback);
		// This loading text stays until the first result either replaces it or hides it.
		n_not_history_textview.setText("加载中，请稍后...");
	    list_commhistory.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	    	@Override
	        public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
	    		CommunictionHistory bean=(CommunictionHistory) list_commhistory.getItemAtPosition(position);
	    		Log.e("TAG","TYPE:"+bean.getActivityType());
	    		// date header rows (-2) have no detail
	    		if(bean.getActivityType()==-2)
	    		{
	    		}
	    		else
	    		{
	    			// Row taps open the leave-message editors with source 3 and the id as
	    			// informationId. IVR types 10 and 9 open the same detail screens as the detail
	    			// control. Any other type is passed to recall.
	    			if(bean.getActivityType()==4||bean.getActivityType()==6){
	                    Intent it = new Intent(getActivity(), LeaveTextActivity.class);
	                    it.putExtra("source", 3);
	                    it.putExtra("informationId", String.valueOf(bean.getId()));
	                    startActivity(it);
	                }
	                else if(bean.getActivityType()==5||bean.getActivityType()==7){
	                    Intent it = new Intent(getActivity(), LeaveAudioActivity.class);
	                    it.putExtra("source", 3);
	                    it.putExtra("informationId", String.valueOf(bean.getId()));
	                    startActivity(it);
	                }
	                else if(bean.getActivityType()==10){
	                    Intent it = new Intent(getActivity(), IVRHistoryAudioInfomationActivity.class);
	                    it.putExtra("currItemId", String.valueOf(bean.getId()));
	                    startActivity(it);
	                }
	                else if(bean.getActivityType()==9){
	                    Intent it = new Intent(getActivity(), IVRHistoryTextInfomationActivity.class);
	                    it.putExtra("currItemId", String.valueOf(bean.getId()));
	                    startActivity(it);
	                }
	    			else recall(bean);
	    		}
	           
	        }
	    });
	    // When contacts are already loaded, the local history is queried at once. Otherwise only a
	    // loading dialog is shown, and the list waits for a later query such as the one
	    // onHiddenChanged starts.
	    if (SPUtils.getIsLoadContact()) {          
	    	searchCommHistory(null);
	    }else {          
	    	JYApplication.getInstance().showLoadingDialog(null, "正在加载数据...");
	    }
		return mainView;
	}
	
	/**
	 * Syncs history from the server into the local database. It then refreshes the list from the
	 * database on success, on an empty or unsuccessful reply, and on a network failure.
	 */
	public void loadHistory(){
		SPUtils.getString(CommUtil.getCurrUserTag(loadHistoryLastSynchDateTime));		
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("key", "API_KEY_PLACEHOLDER"));
		JYNetUtils.postByAsyncBackgroundShowLoadingWithJson("http://history-service.example/api/client?cmd=selActHistoryPage", params, new JYNetListener(){

			@Override
			public void netSuccess(JYNetEntity entity) {
				try {   
					// Only a result of "1" counts as success. dataList is then parsed as a JSON
					// array of records.
					String result=entity.jsonObject.getString("result");
					
 					if ("1".equals(result)) {						
						String datalist = entity.jsonObject.getString("dataList");
						List<CommunictionHistory> list=JSONArray.parseArray(datalist, CommunictionHistory.class);
						if (list!=null&&list.size()!=0) {
							DBManager.getInstance().insertCommunictionHistory(getActivity(),JYApplication.getInstance().loginUserInfo().getUserId(), list);
							// The first returned record's addTime is saved as the last sync time
							// with the pattern yyyy-MM-dd HH:mm:ss, so the stored marker follows
							// the order the server returns.
							Date lastdate=list.get(0).getAddTime(); 
							SPUtils.setString(CommUtil.getCurrUserTag(loadHistoryLastSynchDateTime), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastdate));
						}
					}
				} catch (Exception e) {
					// A parse or storage failure is only logged. The list below is still refreshed
					// from whatever the database holds.
					LogUtil.w("loadHistory netSuccess exception: "+e.getMessage());
					e.printStackTrace();
				}									
				searchCommHistory(null);			
			}
			
			@Override
			public void netException(Throwable error,String content){
				// On a network failure the list still shows the locally stored history.
				super.netException(error,content);
				LogUtil.w("loadHistory netException exception: "+error.getMessage()+"\n content:"+content);
				searchCommHistory(null);
			}
			@Override
			public void netFinish(){
				super.netFinish();
				// Adapters built after this runs receive false for isDbHistory.
				isDbHistory=false;
			}			 
		});
	}
	public void  setAdapter()
	{
		list_commhistory.setAdapter(commhistoryAdapter);
	}
	
	/**
	 * Builds SQL fragments for DBManager.list and runs the query on MainActivity's static
	 * executor, keeping database work off the main thread. Both results and failures reach
	 * messageHandler.
	 */
	private void searchCommHistory(final String text){
		  issearch=!CommUtil.isEmpty(text);
		  MainActivity  activity=(MainActivity)getActivity();
		  MainActivity.executorService.submit(new Callable<Object>(){

				@Override
				public Object call() {
					try {
						List<String> params=new ArrayList<String>();
						// With text, the filter matches it inside phones or name, or through the
						// pinyin clause CommUtil.getPYSQL builds for the callphonenamepys column.
						// A null or empty text adds no filter, only the ordering.
						if (!CommUtil.isEmpty(text)) {
							// quotes are doubled so the search text stays inside the SQL literal
							String safeText=text.replace("'", "''");
							// %% yields a literal % after String.format, so each value becomes
							// '%value%' for a contains match.
							String likesql=" and (phones like '%%%s%%' or name like '%%%s%%' or name like '%%%s%%')";
							params.add(String.format(likesql, safeText,safeText,safeText,safeText));	
							params.add(" OR "+CommUtil.getPYSQL(text, "callphonenamepys"));
						}
						params.add(" order by addTime desc ");
						List<CommunictionHistory> list=  DBManager.getInstance().list(CommunictionHistory.class,params);
						parseData(list);
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.w("searchCommHistory exception: "+e.getMessage());
						// Any failure, including one thrown inside parseData, is reported as -3,
						// so the empty-state prompt replaces a stale list.
						messageHandler.sendEmptyMessage(-3);
					}
					return null;
				}}); 		
	}

	/**
	 * Turns a flat list into display rows, newest first. A header row (dataType 1, activityType
	 * -2) goes before each new yyyy-MM-dd day. A day's first record is tagged 2, its last 3, and a
	 * record alone in its day 4. Example: A and B on day one and C on day two give H(1), A(2),
	 * B(3), H(1), C(4). C's header marks B as 3. C is tagged first 2, then 3 as the last record
	 * overall, and the closing check sees index 1 and sets 4.
	 */
	public void parseData(List<CommunictionHistory> list){
		// Sorting by addTime, newest first, makes same-day records adjacent, which the day-change
		// test relies on. A null addTime throws here and ends in the -3 message.
		Collections.sort(list, new Comparator<CommunictionHistory>() {
			@Override
			public int compare(CommunictionHistory arg0, CommunictionHistory arg1) {
				return  arg1.getAddTime().compareTo(arg0.getAddTime());
			}
		});
		List<CommunictionHistory> datas=new ArrayList<CommunictionHistory>();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");		
		int index=0;
		int allindex=0;
		Map<String, Integer> dateMaps=new HashMap<String, Integer>();
		CommunictionHistory topbean=null;
		for (CommunictionHistory bean : list) {
			String datestr=sdf.format(bean.getAddTime());
			// A day seen for the first time closes the previous day: its last record becomes 3, or
			// 4 when index shows it was that day's only record.
			if (!dateMaps.containsKey(datestr)) {	
				dateMaps.put(datestr, 1);
				CommunictionHistory datebean=new CommunictionHistory();
				datebean.setDataType(1);
				datebean.setActivityType(-2);
				datebean.setAddTime(bean.getAddTime());
				datas.add(datebean);
				if (topbean!=null) {
					topbean.setDataType(3);
				}				
				if (index==1) {
					topbean.setDataType(4);
				}
				// index counts records within the current day; allindex counts across the whole
				// list.
				index=0;
			}	
			else {
				dateMaps.put(datestr, dateMaps.get(datestr)+1);
			}
			if (index==0) {
				bean.setDataType(2);
			}
			// The last record of the whole list is marked 3 here, since no later day change will
			// close its group.
			if (index+1==list.size()||allindex+1==list.size()) {
				bean.setDataType(3);
			}
			index++;
			allindex++;
			topbean=bean;
			datas.add(bean);
		}
		
		// The final day ends without a new header, so a lone record there is changed from 3 to 4
		// here.
		if (index==1&&topbean!=null) {
			topbean.setDataType(4);
		}		
		// The message keeps what 0, which the handler treats as a list result.
		Message msg = new Message();
		msg.obj = datas;
		messageHandler.sendMessage(msg);				
	}
	
	

	int selectPos1=-1;
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void load() {
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}


	/**
	 * Each time the fragment is shown again after contacts have loaded, the list is refreshed. It
	 * syncs from the server when the loadAddressbooked preference is true, and otherwise reads
	 * from the database alone.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (SPUtils.getIsLoadContact()) {
				if (SPUtils.getBoolean("loadAddressbooked")) {
					this.loadHistory();
				}
				else {
					searchCommHistory(null);
				}
			} 
		}
	}
	
	
	
	


}
