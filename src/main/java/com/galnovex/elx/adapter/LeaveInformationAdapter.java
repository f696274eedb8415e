/*
 * Shows ConferenceSmsUserForm records in n_leave_information_item rows, the layout
 * IVRInformationAdapter uses, but with its own status rules. Here sj holds the record's time, and
 * the send status shows or hides both sj and the resend icon. Icon taps hand the row's bean to the
 * ExecuteCallback from the constructor.
 */
package com.galnovex.elx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsalia.frame.view.JYViewHolder;
import com.garsalia.yyc.R;
import com.galnovex.elx.beans.ConferenceSmsUserForm;
import com.galnovex.elx.imp.ExecuteCallback;
import com.galnovex.elx.util.CommUtil;

import java.util.List;

/**
 * 请假历史记录 (IVR通知) 列表展开 
 * @path  com.galnovex.elx.adapter.LeaveInformationAdapter.java
 */
public class LeaveInformationAdapter extends BaseAdapter {
	List<ConferenceSmsUserForm> records = null;
	Context context = null;
ExecuteCallback callback = null;
	public LeaveInformationAdapter(List<ConferenceSmsUserForm> _records,Context _context,ExecuteCallback _callback) {
		this.records = _records;
		this.context = _context;
		callback = _callback;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return records.get(position).getId();
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final ConferenceSmsUserForm bean = records.get(pos);
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.n_leave_information_item, parent, false);
		}
		TextView name = JYViewHolder.get(convertView, R.id.name);
		TextView state = JYViewHolder.get(convertView, R.id.state);
		TextView sj = JYViewHolder.get(convertView, R.id.sj);
		
		View n_right_resend_icon = JYViewHolder.get(convertView,
				R.id.n_right_resend_icon);
		// These defaults apply to any code the switch does not list: time hidden, resend icon
		// shown. INVISIBLE rather than GONE keeps the time's space in the row, so nearby widgets
		// do not shift.
		int timeVisible = View.INVISIBLE;
		int resendiconVisible = View.VISIBLE;

		name.setText(CommUtil.getUserNames(context,bean.getPhone()));
		String ss = bean.getSendStatus();
		
		//根据发送状态显示时长或重发图标
		switch (Integer.parseInt(ss)) {
		case 1:
			resendiconVisible = View.VISIBLE;
			timeVisible = View.VISIBLE;

			break;
		case 2:
		case 3:
		case 4:
			timeVisible = View.INVISIBLE;
			resendiconVisible = View.INVISIBLE;

			break;
		
		default:
			break;
		}
		state.setText(CommUtil.getState(ss, bean.getCall_reason()));
		// The time gets a trailing ″ mark, so a time of 15 shows as 15″. The text is set even when
		// the field is hidden.
		sj.setText(bean.getTime()+"″");
		sj.setVisibility(timeVisible);
		n_right_resend_icon.setVisibility(resendiconVisible);
		n_right_resend_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				callback.onClick(bean);
			}
		});
		
		if (pos != records.size() - 1) {
			convertView.setBackgroundResource(R.drawable.n_communicationhistory_content_item_bg);
		} else {
			convertView.setBackgroundResource(android.R.color.transparent);
		}
		return convertView;
	}

}
