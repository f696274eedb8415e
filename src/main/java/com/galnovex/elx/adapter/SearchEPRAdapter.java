/*
 * Shows EprInfoBean search results by company name and marks the selected ones. Each row's select
 * flag sets the name view's selected state and shows or hides the image beside it, so the row
 * follows the bean on every bind. The adapter itself never changes the flag.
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
import com.galnovex.elx.beans.EprInfoBean;

import java.util.List;

/**
 * 根据关键字搜索的
 * 
 * @path com.galnovex.elx.adapter.SearchEPRAdapter.java
 */
public class SearchEPRAdapter extends BaseAdapter {
	List<EprInfoBean> records = null;
	Context context = null;
	LayoutInflater layoutInflater = null;

	public SearchEPRAdapter(Context _context, List<EprInfoBean> _records) {
		context = _context;
		records = _records;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		final EprInfoBean bean = records.get(pos);
		if (null == convertView) {
			// This uses the inflater made once in the constructor, with no parent, so the list
			// does not apply the layout root's layout parameters.
			convertView = layoutInflater.inflate(
					R.layout.n_addressbook_select_erp_group_child_item, null);
		}
		TextView n_addressbook_group_child_name_textview = JYViewHolder.get(
				convertView, R.id.n_addressbook_group_child_name_textview);
		ImageView n_addressbook_group_child_select_btnview = JYViewHolder.get(
				convertView, R.id.n_addressbook_group_child_select_btnview);

		View n_addressbook_group_child_layout = JYViewHolder.get(convertView,
				R.id.n_addressbook_group_child_layout);
		n_addressbook_group_child_name_textview.setText(bean.getCompany());
		// Selection is reapplied on every bind, so a recycled row drops the previous bean's
		// selected look.
		n_addressbook_group_child_name_textview.setSelected(bean.getSelect());
		n_addressbook_group_child_select_btnview.setVisibility(bean
				.getSelect() ? View.VISIBLE : View.GONE);

		// The background goes on the inner n_addressbook_group_child_layout, not on the row: white
		// for the last result, the item drawable for the rest.
		if (pos == records.size() - 1) {
			n_addressbook_group_child_layout
					.setBackgroundResource(R.color.white);
		} else {
			n_addressbook_group_child_layout
					.setBackgroundResource(R.drawable.n_communicationhistory_content_item_bg);
		}
		return convertView;
	}
}
