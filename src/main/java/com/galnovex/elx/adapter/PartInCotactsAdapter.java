/*
 * Shows a meeting's participants, one n_partincotact_item row per PartInCotactsBean, with its
 * mobile number and username. Rows have no click handling in this code. The text is set on each
 * bind, so a recycled view never shows an earlier bean.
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
import com.galnovex.elx.beans.PartInCotactsBean;
import com.galnovex.elx.imp.ExecuteCallback;

import java.util.List;

/**
 * 会议详情 参会人
 * @path  com.galnovex.elx.adapter.PartInCotactsAdapter.java
 */
public class PartInCotactsAdapter extends BaseAdapter {
	LayoutInflater layoutInflater = null;
	Context context = null;
	ExecuteCallback callback = null;
	List<PartInCotactsBean> records = null;

	public PartInCotactsAdapter(Context _context,
			List<PartInCotactsBean> _records, ExecuteCallback _callback) {
		context = _context;
		callback = _callback;
		records = _records;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list draws no rows and never calls getView. getItem
		// and getView still expect a non-null list.
		return null != records ? records.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Inflating with the parent but not attaching lets the layout root's own layout parameters
		// apply inside the list.
		final PartInCotactsBean bean = records.get(pos);
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.n_partincotact_item, parent, false);
			
		}
		
		TextView addressbok_listitem_phone = JYViewHolder.get(convertView,
				R.id.addressbok_listitem_phone);
		TextView addressbok_listitem_name = JYViewHolder.get(convertView,
				R.id.addressbok_listitem_name);
		JYViewHolder.get(convertView,
				R.id.n_btn_layout);
		
		
		addressbok_listitem_phone.setText(bean.getMobile());
		addressbok_listitem_name.setText(bean.getUsername());
		
		// The last row is white and every other row uses the item drawable. Both branches set it,
		// so reused rows are reset.
		if (pos != records.size() - 1) {
			convertView
					.setBackgroundResource(R.drawable.n_communicationhistory_content_item_bg);

		} else {
			convertView
					.setBackgroundResource(R.color.white);
		}
		return convertView;
	}

}
