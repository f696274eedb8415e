/*
 * Shows contact records of type 3 as rows of time, recipient names, message text and success rate,
 * loading them page by page. loadRecord sends the page request, and getInfoFromJson updates the
 * paging fields and builds a list that, for a follow-up load, starts with the current rows. The
 * result reaches the Handler with what 1, while 101 means no more pages and 102 a failure. Each
 * append builds on whatever list refreshList last set, so calling refreshList with each result is
 * what links one page to the next.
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

public class SmsRecordAdapter extends BaseAdapter implements IRecordAdapter {

	private Context context;
	private Handler handler;
	private List<RecordBean> recordList = new ArrayList<RecordBean>();
	/**
	 * Paging state, rewritten from each reply; before any reply arrives, pageCount 2 allows page 2
	 * to be requested.
	 */
	private String pageSize = "50";
	private int pageNum = 1;
	private int pageCount = 2;

	public SmsRecordAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void refreshList(List<RecordBean> recordList) {
		this.recordList = recordList;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.record_item_sms, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_successRate = (TextView) convertView.findViewById(R.id.tv_successRate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecordBean recordBean = recordList.get(position);
		holder.tv_time.setText(recordBean.getTime());
		holder.tv_name.setText(recordBean.getDisplayNameWithCount());
		holder.tv_content.setText(recordBean.getContent());
		holder.tv_successRate.setText(recordBean.getSuccessRate());
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
		TextView tv_successRate;

	}

	@Override
	public void loadRecord(final boolean isHeadLoad) {
		// Head loads restart at page 1. Otherwise, if the last reply was page 3 of 3, pageNum is
		// now 4 and the Handler gets 101 without a request being sent.
		if (isHeadLoad)
			pageNum = 1;
		else {
			if (pageNum > pageCount) {
				// no more pages
				handler.sendEmptyMessage(101);
				return;
			}
		}
		String url = "http://records.example/api/client?cmd=contactRecordDetail";
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		BasicNameValuePair p1 = new BasicNameValuePair("pageSize", pageSize + "");
		BasicNameValuePair p2 = new BasicNameValuePair("pageNum", pageNum + "");
		BasicNameValuePair p3 = new BasicNameValuePair("type", "3");
		parameters.add(p1);
		parameters.add(p2);
		parameters.add(p3);
		JYNetUtils.postByAsyncWithJson(url, parameters, new JYNetListener() {

			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {
					List<RecordBean> list = getInfoFromJson(netEntity.jsonObject, isHeadLoad);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = list;
					handler.sendMessage(msg);

				} catch (JSONException e) {
					// load failed
					handler.sendEmptyMessage(102);
					e.printStackTrace();
				}
			}

			@Override
			public void netException(Throwable error, String content) {
				handler.sendEmptyMessage(102);
				super.netException(error, content);
			}
		});

	}

	private List<RecordBean> getInfoFromJson(JSONObject json, boolean isHeadLoad) throws JSONException {
		// These fields change before dataList is read, so a later parse failure still leaves the
		// next page number advanced.
		pageSize = json.getInt("pageSize") + "";
		pageCount = json.getInt("pageCount");
		pageNum = json.getInt("pageNum") + 1;
		JSONArray array = json.getJSONArray("dataList");
		List<RecordBean> list = new ArrayList<RecordBean>();
		// For a follow-up page the returned list is the current rows plus the new ones, and only
		// refreshList makes it the adapter's list.
		if (!isHeadLoad)
			list.addAll(recordList);
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.getJSONObject(i);
			RecordBean recordBean = new RecordBean();
			recordBean.setId(jo.getInt("id"));
			// The counts are stored as read; the success-rate text shown in getView comes from
			// RecordBean.getSuccessRate, not from this method.
			recordBean.setTotalCount(jo.getInt("totalCount"));
			recordBean.setSuccessCount(jo.getInt("successCount"));
			// Newline characters are removed from the message content; carriage returns are kept.
			recordBean.setContent(jo.getString("content").replace("\n", ""));

			// Example: data "Ann/138,/139,140" gives nameCount 3 and display name "Ann,139,140",
			// since a piece with an empty name shows its phone. Empty data gives nameCount 1 and
			// an empty name.
			String[] dataArr = jo.getString("data").split(",");
			String name = "";
			// nameCount is set before the loop. An entry of just "/" splits to an empty array and
			// gives an empty name.
			try {
				recordBean.setNameCount(dataArr.length);
				for (int j = 0; j < dataArr.length; j++) {
					if (dataArr[j].indexOf("/") != -1) {
						String[] per = dataArr[j].split("/");
						name += "," + (per.length > 0 ? per[0] : "");
						if (per.length == 2 && TextUtils.isEmpty(per[0]))
							name += per[1];
					} else
						name += "," + dataArr[j];
				}
			} catch (Exception e) {
			}
			// Drops the leading comma added before the first piece.
			if (!TextUtils.isEmpty(name)) {
				name = name.substring(1);
			}
			recordBean.setDisplayName(name);
			recordBean.setTime(jo.getString("contactTime"));
			list.add(recordBean);
		}
		return list;
	}

	@Override
	public RecordBean getRecordBean(int position) {

		return this.recordList.get(position);
	}

}
