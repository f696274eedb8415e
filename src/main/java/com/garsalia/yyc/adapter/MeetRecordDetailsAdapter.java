/*
 * Lists the calls of one meeting record, chosen by the crId given at construction, with each
 * participant's name, status, duration and cost. loadRecord fetches the whole set in one request
 * with no paging, parses the JSON reply and sends the list to the Handler with what 4. refreshList
 * then swaps that list in for display. Parse and network failures both reach the Handler as 102.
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

import com.garsalia.frame.GlobalUtil;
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

public class MeetRecordDetailsAdapter extends BaseAdapter implements IRecordAdapter {
	private Context context;
	private List<RecordBean> recordList = new ArrayList<RecordBean>();
	private Handler handler;
	/**
	 * Sent as the only request parameter and never changed after construction.
	 */
	private String crId;

	public MeetRecordDetailsAdapter(Context context, Handler handler, String crId) {
		this.context = context;
		this.handler = handler;
		this.crId = crId;
	}

	public void refreshList(List<RecordBean> recordList) {
		this.recordList = recordList;
		this.notifyDataSetChanged();
	}

	public List<RecordBean> getAllList() {
		return recordList;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.record_details_item_meet, null);
			holder = new ViewHolder();
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
			holder.tv_cost = (TextView) convertView.findViewById(R.id.tv_cost);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecordBean recordBean = recordList.get(position);
		holder.tv_cost.setText(recordBean.getMoney());
		holder.tv_status.setText(recordBean.getStatus());
		holder.tv_name.setText(recordBean.getDisplayName());

		// getInfoFromJson stores the duration as the text of an int, so rows built there parse
		// back cleanly here before GlobalUtil.convertSecond formats the value.
		int time = Integer.parseInt(recordBean.getDuration());
		holder.tv_duration.setText(GlobalUtil.convertSecond(time));
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_duration;
		TextView tv_status;
		TextView tv_cost;

	}

	@Override
	public void loadRecord(final boolean isHeadLoad) {
		String url = "http://records.example/api/client?cmd=meetRecord";
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		BasicNameValuePair p1 = new BasicNameValuePair("crId", crId);
		parameters.add(p1);
		JYNetUtils.postByAsyncWithJson(url, parameters, new JYNetListener() {

			@Override
			public void netSuccess(JYNetEntity netEntity) {
				// Any exception while parsing, not only JSONException, is reported as 102.
				try {
					List<RecordBean> list = getInfoFromJson(netEntity.jsonObject, isHeadLoad);
					Message msg = new Message();
					msg.what = 4;
					msg.obj = list;
					handler.sendMessage(msg);

				} catch (Exception e) {
					// load failed
					handler.sendEmptyMessage(102);
					e.printStackTrace();
				}
			}

			@Override
			public void netException(Throwable error, String content) {
				handler.sendEmptyMessage(102);
			}
		});

	}

	private List<RecordBean> getInfoFromJson(JSONObject json, boolean isHeadLoad) throws JSONException {
		JSONArray array = json.getJSONArray("dataList");
		List<RecordBean> list = new ArrayList<RecordBean>();
		// When isHeadLoad is false, the current rows come before the reply's rows. With no paging
		// state, this is the only difference between the two kinds of load.
		if (!isHeadLoad)
			list.addAll(recordList);
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.getJSONObject(i);
			RecordBean recordBean = new RecordBean();
			String name = jo.getString("name");
			// An empty name falls back to the phones field, which is also stored as the phone
			// number.
			if (TextUtils.isEmpty(name))
				name = jo.getString("phones");
			recordBean.setDisplayName(name);
			int duration = jo.getInt("duration");
			int status = jo.getInt("status");
			// Status 0 and 1 get their own labels; any other value, including a negative one, gets
			// the third label.
			if (status == 0) {
				recordBean.setStatus("已发起");
			} else if (status == 1) {
				recordBean.setStatus("通话成功");
			} else {
				recordBean.setStatus("未接通");
			}
			recordBean.setPhoneNumber(jo.getString("phones"));
			recordBean.setDuration(duration + "");
			// Cost is read as a double and kept as its String.valueOf text, so a cost of 2 becomes
			// "2.0".
			recordBean.setMoney(String.valueOf(jo.getDouble("cost")));
			list.add(recordBean);
		}
		return list;
	}

	@Override
	public RecordBean getRecordBean(int position) {
		return this.recordList.get(position);
	}
}
