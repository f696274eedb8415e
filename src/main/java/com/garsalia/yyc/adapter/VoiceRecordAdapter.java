/*
 * Lists contact records as rows with a time, a display name and a success rate, fetched page by
 * page from the server. loadRecord(true) restarts at page 1 and loadRecord(false) requests the
 * next page, unless the server's pageCount is already passed, in which case it posts 101.
 * getInfoFromJson parses the response, advances the shared paging fields and merges the new rows
 * with the shown ones. The result is posted to the handler as message 2, and errors post 102.
 * recordList changes only through refreshList.
 */
package com.garsalia.yyc.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.R;
import com.garsalia.yyc.bean.RecordBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceRecordAdapter extends BaseAdapter implements IRecordAdapter {

	private Context context;
	private Handler handler;
	
	private List<RecordBean> recordList = new ArrayList<RecordBean>();
	
	//分页参数
	private String pageSize = "50";
	private int pageNum = 1;    //当前页
	private int pageCount = 2;  //总页数
	
	
	public VoiceRecordAdapter(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
	@Override
	public void refreshList(List<RecordBean> list) {
		this.recordList = list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return recordList.size();
	}

	@Override
	public Object getItem(int position) {
		return recordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder{
		TextView tv_time;
		TextView tv_name;
		TextView tv_successRate;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder;
		if(rowView == null){
			rowView = LayoutInflater.from(context).inflate(R.layout.record_item_voice, null);
			holder = new ViewHolder();
			
			holder.tv_time = (TextView) rowView.findViewById(R.id.tv_time);
			holder.tv_name = (TextView) rowView.findViewById(R.id.tv_name);
			holder.tv_successRate = (TextView) rowView.findViewById(R.id.tv_successRate);

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		
		RecordBean recordBean = recordList.get(position);
		
		holder.tv_time.setText(recordBean.getTime());
		holder.tv_name.setText(recordBean.getDisplayNameWithCount());
		holder.tv_successRate.setText(recordBean.getSuccessRate());
		
		return rowView;
	}
	
	@Override
	public void loadRecord(final boolean isHeadLoad){
		if(isHeadLoad){
			pageNum = 1;
		} else {
			// The end check compares the page after the last one received with the server's
			// pageCount, so it allows one request per remaining page.
			if(pageNum > pageCount){
				handler.sendEmptyMessage(101);
				return ;
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		BasicNameValuePair bnvp_pageSize = new BasicNameValuePair("pageSize",String.valueOf(pageSize));
		BasicNameValuePair bnvp_pageNum = new BasicNameValuePair("pageNum",String.valueOf(pageNum));
		// These two filter values are fixed, so between calls only pageSize and pageNum change.
		BasicNameValuePair bnvp_type = new BasicNameValuePair("type","5");
		BasicNameValuePair bnvp_smsType = new BasicNameValuePair("smsType","0");
		params.add(bnvp_pageSize);
		params.add(bnvp_pageNum);
		params.add(bnvp_type);
		params.add(bnvp_smsType);
		JYNetUtils.postByAsyncWithJson("http://records.example/api/client?cmd=contactRecordDetail", params, new JYNetListener(){
			@Override
			public void netSuccess(JYNetEntity entity) {
				try {
					List<RecordBean> list = getInfoFromJson(entity.jsonObject, isHeadLoad);
					Message msg = handler.obtainMessage();
					// The handler receives the merged List<RecordBean> in obj and must cast it
					// back.
					msg.what = 2;
					msg.obj = list;
					handler.sendMessage(msg);
				} catch(Exception e) {
					handler.sendEmptyMessage(102);
					e.printStackTrace();
				}
			}
			@Override
			public void netException(Throwable exception, String message) {
				handler.sendEmptyMessage(102);
			}
		});
	}
	
	private List<RecordBean> getInfoFromJson(JSONObject json, boolean isHeadLoad) throws JSONException{
		pageSize = String.valueOf(json.getInt("pageSize"));
		pageCount = json.getInt("pageCount");
		int _pageNum = json.getInt("pageNum");
		// The stored pageNum is the server's page plus one. For example, after page 2 of 2 it
		// becomes 3, and the next load-more posts 101.
		pageNum = _pageNum + 1;
		JSONArray dataList = json.getJSONArray("dataList");
		List<RecordBean> list = new ArrayList<RecordBean>();
		// The existing rows come first, so the returned list is complete rather than just the new
		// page.
		if(!isHeadLoad){
			list.addAll(recordList);
		}
		for(int i = 0; i < dataList.length(); i++){
			JSONObject object = dataList.getJSONObject(i);
			RecordBean recordBean = new RecordBean();
			recordBean.setId(object.getInt("id"));
			recordBean.setTotalCount(object.getInt("totalCount"));
			recordBean.setSuccessCount(object.getInt("successCount"));
			recordBean.setContent(object.getString("content"));
			recordBean.setType(object.getInt("type"));
			//记录中的 data字段，以","分隔
			String data = object.getString("data");
			// For example, data "GroupA/Ann,Bob,/Cid" gives three items and nameCount 3. An empty
			// data string still splits into one empty item, so nameCount is 1.
			String[] dataArr = data.split(",");
			String displayName = "";
			// Any failure while joining names is swallowed and keeps the names built so far. For
			// example, a bare "/" item splits to an empty array and is taken as an empty group name.
			try{
				recordBean.setNameCount(dataArr.length);
				for(int j = 0; j < dataArr.length; j++){
					String[] _arr;
					//含"/"的项只取"/"前面的组名
					if(dataArr[j].indexOf("/") != -1){
						_arr = dataArr[j].split("/");
						if(_arr.length == 0){ _arr = new String[]{""}; }
						displayName += "," + _arr[0];
						//如果前面的组名为空，取组对应的 联系人的名字
						if(TextUtils.isEmpty(_arr[0]) && _arr.length == 2){
							displayName += _arr[1];
						}
					} else {
						displayName += "," + dataArr[j];
					}
				}
			} catch(Exception e) {
				
			}
			// Every item adds a leading comma, so the first character is dropped and the trace
			// gives "GroupA,Bob,Cid". Empty data builds just "," and ends as an empty name.
			if(!TextUtils.isEmpty(displayName)){
				displayName = displayName.substring(1); //去掉串首的一个","逗号
			}
			recordBean.setDisplayName(displayName);
			
			// contactTime is stored as the raw string that getView shows.
			recordBean.setTime(object.getString("contactTime"));
			list.add(recordBean);
		}
		return list;
	}

	@Override
	public RecordBean getRecordBean(int position) {
		return recordList.get(position);
	}
}
