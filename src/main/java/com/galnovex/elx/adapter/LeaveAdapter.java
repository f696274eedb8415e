/*
 * Binds PeriodBill records to n_leave_item rows. Each row shows the names CommUtil.getUserNames
 * resolves from the record's phones, plus its begin time. There is no callback or click handling
 * here, so the adapter only displays.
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
import com.galnovex.elx.beans.PeriodBill;
import com.galnovex.elx.util.CommUtil;

import java.util.List;

/**
 * 休假历史记录 
 * @path  com.galnovex.elx.adapter.LeaveAdapter.java
 */
public class LeaveAdapter extends BaseAdapter {
	List<PeriodBill> records = null;
	Context context = null;

	public LeaveAdapter(List<PeriodBill> _records, Context _context) {
		this.records = _records;
		this.context = _context;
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
		// The bean's id becomes the row id that the list passes along with item clicks.
		return records.get(position).getId();
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		PeriodBill bean = records.get(pos);
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.n_leave_item, parent, false);
		}
		TextView n_name = JYViewHolder.get(convertView, R.id.n_name);
		TextView n_sj = JYViewHolder.get(convertView, R.id.n_sj);

		
		n_name.setText(CommUtil.getUserNames(context, bean.getPhones()));
		n_sj.setText(bean.getBeginTime());
		
		// The last row gets a transparent background and all others the item drawable. Both
		// branches set it, so a recycled view never keeps the wrong background.
		if (pos != records.size() - 1) {
			convertView.setBackgroundResource(R.drawable.n_communicationhistory_content_item_bg);
		} else {
			convertView.setBackgroundResource(android.R.color.transparent);
		}
		return convertView;
	}

}
