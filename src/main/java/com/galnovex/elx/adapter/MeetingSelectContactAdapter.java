/*
 * Lists the contacts chosen for a new meeting, showing each AddressBookBean's user name and phone
 * in n_meeting_add_addreesbook_item rows. The showDelIcon flag, fixed at construction, decides
 * whether every row shows its select icon. Tapping that icon passes the row's bean to the
 * ExecuteCallback, and the caller changes the list.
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
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.imp.ExecuteCallback;

import java.util.List;

/**
 * 新建会议选择联系人
 * @path  com.galnovex.elx.adapter.MeetingSelectContactAdapter.java
 */
public class MeetingSelectContactAdapter extends BaseAdapter {
	LayoutInflater layoutInflater = null;
	Context context = null;
	ExecuteCallback callback = null;
	List<AddressBookBean> records = null;
	  /**
	   * One value covers all rows alike; no row can differ from another.
	   */
	  boolean showDelIcon = true;
	public MeetingSelectContactAdapter(Context _context,List<AddressBookBean> _records,ExecuteCallback _callback,boolean _showDelIcon) {
		this.context = _context;
		this.callback = _callback;
		this.records = _records;
		showDelIcon = _showDelIcon;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		// Views are looked up and filled on every bind, so a recycled row shows only the current
		// bean's name and phone.
		final AddressBookBean bean = records.get(pos);
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.n_meeting_add_addreesbook_item, null);
		}
		TextView addressbok_listitem_name = JYViewHolder.get(convertView,
				R.id.addressbok_listitem_name);
		TextView addressbok_listitem_phone = JYViewHolder.get(convertView,
				R.id.addressbok_listitem_phone);
		
		ImageView n_addressbook_select_icon_imageview = JYViewHolder.get(convertView,
				R.id.n_addressbook_select_icon_imageview);

		
		addressbok_listitem_name.setText(bean.getUserName());
		addressbok_listitem_phone.setText(bean.getPhone());
		// A GONE icon takes no layout space and receives no taps, so with the flag false no row
		// reaches the callback.
		n_addressbook_select_icon_imageview.setVisibility(showDelIcon?View.VISIBLE:View.GONE);
		// The listener is replaced on every bind so that a reused row hands over the bean now at
		// this position.
		n_addressbook_select_icon_imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
					callback.onClick(bean);
				
			}
		});
		
		// Every row but the last gets the item drawable and the last plain white. Both are set so
		// recycled views stay correct.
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
