/*
 * Lists the entries of one voice send record, showing status, name, duration and cost, with a
 * resend button on each row. loadRecord pages through the server results for crId. getInfoFromJson
 * maps each entry's submitStatus to a label and returns the old rows plus the new ones, and the
 * handler gets that list as message 2. Errors post 102, and a load-more past the last page posts
 * 101. Pressing resend turns that row's name and mobile into a "name/mobile" string and hands it
 * to the hosting RecordDetailsActivity.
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
import android.widget.Button;
import android.widget.TextView;

import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.R;
import com.garsalia.yyc.RecordDetailsActivity;
import com.garsalia.yyc.bean.RecordBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceRecordDetailsAdapter extends BaseAdapter implements IRecordAdapter {

	private Context context;
	private Handler handler;
	
	private List<RecordBean> recordList = new ArrayList<RecordBean>();
	
	//分页参数
	private String pageSize = "50";
	private int pageNum = 1;
	private int pageCount = 2;
	
	/**
	 * crId is sent unchanged with every page request.
	 */
	private String crId;
	
	public VoiceRecordDetailsAdapter(Context context, Handler handler, String crId){
		this.context = context;
		this.handler = handler;
		this.crId = crId;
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
		TextView tv_status;
		TextView tv_name;
		TextView tv_duration;
		TextView tv_cost;
		Button btn_resend;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder;
		if(rowView == null){
			rowView = LayoutInflater.from(context).inflate(R.layout.record_details_item_voice, null);
			holder = new ViewHolder();
			
			holder.tv_status = (TextView) rowView.findViewById(R.id.tv_status);
			holder.tv_name = (TextView) rowView.findViewById(R.id.tv_name);
			holder.tv_duration = (TextView) rowView.findViewById(R.id.tv_duration);
			holder.tv_cost = (TextView) rowView.findViewById(R.id.tv_cost);
			holder.btn_resend = (Button) rowView.findViewById(R.id.btn_resend);

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		
		RecordBean recordBean = recordList.get(position);
		
		holder.tv_cost.setText(recordBean.getMoney());
		holder.tv_status.setText(recordBean.getStatus());
		holder.tv_name.setText(recordBean.getDisplayName());
		
		//do duration string
		String durationStr = GlobalUtil.convertSecond(Integer.parseInt(recordBean.getDuration()));
		holder.tv_duration.setText(durationStr);
		
		// A new listener is bound on every call. Without it, a recycled row would resend the
		// record it showed first.
		holder.btn_resend.setOnClickListener(new ResendClickListener(recordBean));
		
		return rowView;
	}
	
	@Override
	public void loadRecord(final boolean isHeadLoad){
		if(isHeadLoad){
			pageNum = 1;
		} else {
			// The limit works like this: if the server reports pageCount 1, the first response
			// sets pageNum to 2, and any later load-more posts 101 without a request.
			if(pageNum > pageCount){
				handler.sendEmptyMessage(101);
				return ;
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		BasicNameValuePair bnvp_pageSize = new BasicNameValuePair("pageSize",String.valueOf(pageSize));
		BasicNameValuePair bnvp_pageNum = new BasicNameValuePair("pageNum",String.valueOf(pageNum));
		BasicNameValuePair bnvp_crId = new BasicNameValuePair("crId", crId);
		params.add(bnvp_pageSize);
		params.add(bnvp_pageNum);
		params.add(bnvp_crId);
		JYNetUtils.postByAsyncWithJson("http://records.example/api/client?cmd=voiceRecord", params, new JYNetListener(){
			@Override
			public void netSuccess(JYNetEntity entity) {
				try {
					List<RecordBean> list = getInfoFromJson(entity.jsonObject, isHeadLoad);
					Message msg = handler.obtainMessage();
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
		// The paging fields update before the rows are parsed, so a failing row still leaves them
		// advanced while only 102 reaches the handler.
		pageSize = String.valueOf(json.getInt("pageSize"));
		pageCount = json.getInt("pageCount");
		int _pageNum = json.getInt("pageNum");
		pageNum = _pageNum + 1;
		JSONArray dataList = json.getJSONArray("dataList");
		List<RecordBean> list = new ArrayList<RecordBean>();
		if(!isHeadLoad){
			// On a load-more the shown rows are kept in front, so the returned list can replace
			// recordList wholesale.
			list.addAll(recordList);
		}
		for(int i = 0; i < dataList.length(); i++){
			JSONObject object = dataList.getJSONObject(i);
			RecordBean recordBean = new RecordBean();
			recordBean.setContent(object.getString("content"));
			recordBean.setDuration(object.getString("duration"));
			String name = object.getString("name");
			if(TextUtils.isEmpty(name)){
				name = object.getString("mobile");
			}
			// phoneNumber always holds mobile even when a name exists. ResendClickListener relies
			// on this to tell a named entry from a bare number.
			recordBean.setPhoneNumber(object.getString("mobile"));
			recordBean.setDisplayName(name);
			// Codes 0 and 1 share the submitted label, 2 means success, 3 failure and 4 the
			// unanswered label. Any other code also counts as failure.
			int submitStatus = object.getInt("submitStatus");
			if(submitStatus == 0){
				recordBean.setStatus("已提交");
			} else if(submitStatus == 1) {
				recordBean.setStatus("已提交");
			} else if(submitStatus == 2) {
				recordBean.setStatus("发送成功");
			} else if(submitStatus == 3) {
				recordBean.setStatus("发送失败");
			} else if(submitStatus == 4) {
				recordBean.setStatus("未接听");
			} else {
				recordBean.setStatus("发送失败");
			}
			recordBean.setMoney(String.valueOf(object.getDouble("cost")));
			list.add(recordBean);
		}
		return list;
	}
	
	@Override
	public RecordBean getRecordBean(int position) {
		return recordList.get(position);
	}
	
	/**
	 * Holds the bean of the row it was bound to, so a click resends that row's entry regardless of
	 * later scrolling.
	 */
	public class ResendClickListener implements View.OnClickListener{

		private RecordBean bean;
		
		public ResendClickListener(RecordBean bean){
			this.bean = bean;
		}
		
		@Override
		public void onClick(View v) {
			// With name Ann and mobile 555 the data is "Ann/555". With no name the display name
			// equals the mobile, giving "/555". The context must be a RecordDetailsActivity, or
			// the cast throws ClassCastException.
			String data;
			if(bean.getDisplayName().equals(bean.getPhoneNumber())){
				data = "/" + bean.getPhoneNumber();
			}else {
				data = bean.getDisplayName() + "/" + bean.getPhoneNumber();
			}
			((RecordDetailsActivity)context).resendVoice(data,"重发");
		}
	}
}
