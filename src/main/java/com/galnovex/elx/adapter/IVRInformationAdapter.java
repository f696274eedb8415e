/*
 * Binds ConferenceSmsUserForm records, held by reference and not copied, to
 * n_leave_information_item rows in list order. getView turns each record's send status into which
 * widget shows, the sj text or the resend icon. Icon taps go back to the caller through the
 * ExecuteCallback.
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
 * IVR 通知 短信 通知
 * @path  com.galnovex.elx.adapter.IVRInformationAdapter.java
 */
public class IVRInformationAdapter extends BaseAdapter {
	List<ConferenceSmsUserForm> records = null;
	Context context = null;
ExecuteCallback callback = null;
	public IVRInformationAdapter(List<ConferenceSmsUserForm> _records,Context _context,ExecuteCallback _callback) {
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
		// Both widgets start GONE. Every switch branch makes exactly one of them visible, and the
		// other frees its space.
		int timeVisible = View.GONE;
		int resendiconVisible = View.GONE;

		name.setText(CommUtil.getUserNames(context,bean.getPhone()));
		String ss = bean.getSendStatus();
		
		//根据发送状态显示按键信息或重发图标
		switch (Integer.parseInt(ss)) {
		case 1:
		case 2:
		case 3:
		case -1:
		case 6:
			timeVisible = View.VISIBLE;

			break;
		
		case 0:
		case 4:
		case 5:
			resendiconVisible = View.VISIBLE;

			break;
		default:
			resendiconVisible = View.VISIBLE;
			break;
		}
		state.setText(CommUtil.getState(ss, bean.getCall_reason()));
		// Only status "1" gets key text: an empty key reads 未选择 and key 3 reads 按键3. Other codes
		// show sj blank.
		if("1".equals(ss)){
			sj.setText(CommUtil.isEmpty(bean.getFeedbackKey())?"未选择":("按键"+bean.getFeedbackKey()));
		}else{
			sj.setText("");
		}
		sj.setVisibility(timeVisible);
		n_right_resend_icon.setVisibility(resendiconVisible);
		// The listener is set on each bind, so a recycled row reports the bean now at this
		// position.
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
