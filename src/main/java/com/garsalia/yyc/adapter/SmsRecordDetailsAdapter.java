/*
 * Shows the entries of one SMS send record as list rows with a display name, a delivery status and
 * a cost, loaded page by page from the server. A caller calls loadRecord(true) to start over at
 * page 1, or loadRecord(false) to fetch the next page. The asynchronous response goes through
 * getInfoFromJson, which updates the shared paging fields and builds the full list. That list is
 * posted to the handler as message 4, and any failure posts 102. Rows change only when refreshList
 * replaces recordList.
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

public class SmsRecordDetailsAdapter extends BaseAdapter implements IRecordAdapter {

	private Context context;
	private Handler handler;
	
	/**
	 * getView reads these rows. Only refreshList replaces them, and getInfoFromJson reads them
	 * when it appends a new page.
	 */
	private List<RecordBean> recordList = new ArrayList<RecordBean>();
	
	//分页参数
	private String pageSize = "50";
	/**
	 * pageNum is the next page to request and pageCount is the last page the server reported. The
	 * defaults let the first load-more through before any response has arrived.
	 */
	private int pageNum = 1;
	private int pageCount = 2;
	
	private String crId;
	
	public SmsRecordDetailsAdapter(Context context, Handler handler, String crId){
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
		TextView tv_cost;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder;
		if(rowView == null){
			rowView = LayoutInflater.from(context).inflate(R.layout.record_details_item_sms, null);
			holder = new ViewHolder();
			
			holder.tv_status = (TextView) rowView.findViewById(R.id.tv_status);
			holder.tv_name = (TextView) rowView.findViewById(R.id.tv_name);
			holder.tv_cost = (TextView) rowView.findViewById(R.id.tv_cost);

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		
		RecordBean recordBean = recordList.get(position);
		
		holder.tv_cost.setText(recordBean.getMoney());
		holder.tv_status.setText(recordBean.getStatus());
		holder.tv_name.setText(recordBean.getDisplayName());
		
		return rowView;
	}
	
	@Override
	public void loadRecord(final boolean isHeadLoad){
		// A head load always restarts at page 1 but keeps the old pageCount. A load-more past the
		// end posts 101 and sends no request.
		if(isHeadLoad){
			pageNum = 1;
		} else {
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
		JYNetUtils.postByAsyncWithJson("http://records.example/api/client?cmd=smsRecord", params, new JYNetListener(){
			@Override
			public void netSuccess(JYNetEntity entity) {
				try {
					List<RecordBean> list = getInfoFromJson(entity.jsonObject, isHeadLoad);
					Message msg = handler.obtainMessage();
					msg.what = 4;
					msg.obj = list;
					handler.sendMessage(msg);
				} catch(Exception e) {
					// A missing or mistyped JSON field lands here, so parse failures and network
					// failures both post 102.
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
		// The paging fields are set before the rows are parsed, so they stay updated even if a
		// later row fails. For example, pageNum 3 with pageCount 3 sets pageNum to 4, and the next
		// load-more stops at the pageCount check.
		pageSize = String.valueOf(json.getInt("pageSize"));
		pageCount = json.getInt("pageCount");
		int _pageNum = json.getInt("pageNum");
		pageNum = _pageNum + 1;
		JSONArray dataList = json.getJSONArray("dataList");
		List<RecordBean> list = new ArrayList<RecordBean>();
		// On a load-more the result starts with the rows already shown. The posted list then holds
		// every row loaded so far and can replace recordList as a whole.
		if(!isHeadLoad){
			list.addAll(recordList);
		}
		for(int i = 0; i < dataList.length(); i++){
			JSONObject object = dataList.getJSONObject(i);
			RecordBean recordBean = new RecordBean();
			String name = object.getString("name");
			// An empty name falls back to the mobile field.
			if(TextUtils.isEmpty(name)){
				name = object.getString("mobile");
			}
			recordBean.setDisplayName(name);
			// An empty reportStatus gives the submitted label and "0" gives the failure label. Any
			// other value keeps the success label.
			String status = "发送成功";
			String submitStatus = object.getString("reportStatus");
			if(TextUtils.isEmpty(submitStatus)){
				status = "提交成功";
			} else if("0".equals(submitStatus)) {
				status = "发送失败";
			}
			recordBean.setStatus(status);
			// The cost is shown as Java's double text, so 1 becomes "1.0".
			recordBean.setMoney(String.valueOf(object.getDouble("cost")));
			list.add(recordBean);
		}
		return list;
	}
	
	@Override
	public RecordBean getRecordBean(int position) {
		return recordList.get(position);
	}
}
