/*
 * Shows ShowContactsBean items as rows of name, phone and contact time, reusing recycled rows and
 * caching their three TextViews in a ViewHolder tag. refreshList replaces the list reference and
 * redraws; a null list counts as empty.
 */
package com.garsalia.yyc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsalia.yyc.R;
import com.garsalia.yyc.bean.ShowContactsBean;

import java.util.List;

/**
 * 联系记录适配器（姓名、号码、联系时间）
 */
public class ContactAdressAdapter extends BaseAdapter {

	private List<ShowContactsBean> list;
	private LayoutInflater inflater;

	public ContactAdressAdapter(List<ShowContactsBean> list, Context context) {
		// The caller's list is kept, not copied; refreshList swaps it for another one.
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 刷新列表
	 */
	public void refreshList(List<ShowContactsBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with attachToRoot false, so the parent's layout params apply and ListView
			// adds the row itself.
			convertView = inflater.inflate(R.layout.contactaddress_lv_item, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.comm_listitem_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.comm_listitem_phones);
			holder.tv_time = (TextView) convertView.findViewById(R.id.comm_listitem_sumtime);
			convertView.setTag(holder);
		} else {
			// Recycled rows were inflated by the branch above and already carry a ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		ShowContactsBean bean = list.get(position);
		// 没有名字时显示号码
		holder.tv_name.setText(TextUtils.isEmpty(bean.getName()) ? bean.getPhone() : bean.getName());
		holder.tv_phone.setText(bean.getPhone());
		holder.tv_time.setText(bean.getContactsTime());
		return convertView;
	}

	/**
	 * Holds the row's three TextViews, so findViewById runs only when a row is inflated.
	 */
	class ViewHolder {
		TextView tv_name;
		TextView tv_phone;
		TextView tv_time;
	}
}
