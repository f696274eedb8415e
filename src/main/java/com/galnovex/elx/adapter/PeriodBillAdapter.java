/*
 * Lists recent activity records, one n_periodbill_item row per PeriodBill, with an icon, the names
 * behind its phones, its begin time and its summed cost. The activity type picks both the icon and
 * whether n_comminfo_tb shows. Type "1" gets the n_icon_comm_type_sing bitmap and hides it. Any
 * other type, null included, gets n_icon_comm_type_meet and shows it. Bitmaps come from the
 * BitmapCache singleton.
 */
package com.galnovex.elx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.view.JYViewHolder;
import com.garsalia.yyc.R;
import com.galnovex.elx.beans.PeriodBill;
import com.galnovex.elx.imp.ExecuteCallback;
import com.galnovex.elx.util.BitmapCache;
import com.galnovex.elx.util.CommUtil;

import java.util.List;

/**
 * 最近会议
 * 
 * @path com.galnovex.elx.adapter.PeriodBillAdapter.java
 */
public class PeriodBillAdapter extends BaseAdapter {
	List<PeriodBill> records = null;
	Context context = null;
	ExecuteCallback callback = null;

	public PeriodBillAdapter(List<PeriodBill> _records, Context _context,
			ExecuteCallback _callback) {
		this.records = _records;
		this.context = _context;
		this.callback = _callback;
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
		final PeriodBill bean = records.get(pos);
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.n_periodbill_item, null);
		}
		ImageView comm_listitem_center_point = JYViewHolder.get(convertView,
				R.id.comm_listitem_center_point);
		TextView n_comminfo_sj = JYViewHolder.get(convertView,
				R.id.n_comminfo_sj);
		TextView n_comminfo_lx = JYViewHolder.get(convertView,
				R.id.n_comminfo_lx);
		TextView n_comminfo_sc = JYViewHolder.get(convertView,
				R.id.n_comminfo_sc);
		View n_comminfo_tb = JYViewHolder.get(convertView, R.id.n_comminfo_tb);

		String datatype = bean.getActivityType();

		// "1".equals is used so that a null activity type takes the else side instead of throwing.
		comm_listitem_center_point
				.setImageBitmap("1".equals(datatype) ? BitmapCache
						.getInstance().getBitmap(
								R.drawable.n_icon_comm_type_sing, context)
						: BitmapCache.getInstance().getBitmap(
								R.drawable.n_icon_comm_type_meet, context));
		n_comminfo_sj.setText(CommUtil.getUserNames(context,bean.getPhones()));
		n_comminfo_lx.setText(bean.getBeginTime());
		// Prefixing "" turns the cost into a String. If it were a bare int, setText would read it
		// as a string resource id.
		n_comminfo_sc.setText("" + bean.getSumCost());
		n_comminfo_tb.setVisibility("1".equals(datatype) ? View.GONE
				: View.VISIBLE);
		// The last row is made transparent and the others get the item drawable. Both are set so
		// recycled rows are reset.
		if (pos != records.size() - 1) {
			convertView
					.setBackgroundResource(R.drawable.n_communicationhistory_content_item_bg);
		} else {
			convertView.setBackgroundResource(android.R.color.transparent);
		}
		return convertView;
	}

}
