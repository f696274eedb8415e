/*
 * Binds EditSelectGroup items to the same single-choice row layout the company list uses. Each row
 * shows the group name, a check icon when selected, and a divider background on every row but the
 * last. Tapping a row clears every item's select flag, sets it on the tapped item, redraws the
 * list and hands that item to the ExecuteCallback.
 */
package com.galnovex.elx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.view.JYViewHolder;
import com.garsalia.yyc.R;
import com.galnovex.elx.beans.EditSelectGroup;
import com.galnovex.elx.imp.ExecuteCallback;

import java.util.ArrayList;
import java.util.List;

public class AddressBookSelectGroupAdapter extends BaseAdapter {
	
	/**
	 * The caller's list is kept by reference, so select flags changed on click are visible to the
	 * caller as well.
	 */
	List<EditSelectGroup> records=new ArrayList<EditSelectGroup>();
	Context context=null;
	LayoutInflater layoutInflater=null;
	ExecuteCallback callback=null;
	
	public AddressBookSelectGroupAdapter(Context _context,
			List<EditSelectGroup> _records,ExecuteCallback _callback){
		context = _context;
		callback=_callback;
		records=_records;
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
	public View getView(final int pos, View convertView, ViewGroup arg2) {
		View localView= convertView;
		
		EditSelectGroup bean = records.get(pos);
		
		if(localView==null){
			localView= layoutInflater.inflate(R.layout.n_addressbook_select_erp_group_child_item, null);
		}

		TextView n_addressbook_group_child_name_textview =  JYViewHolder.get(localView, R.id.n_addressbook_group_child_name_textview);
		ImageView n_addressbook_group_child_select_btnview =  JYViewHolder.get(localView, R.id.n_addressbook_group_child_select_btnview);
		View n_addressbook_group_child_layout =  JYViewHolder.get(localView, R.id.n_addressbook_group_child_layout);
		
		// The select flag is read once and drives both the name's selected state and the check
		// icon.
		boolean select = bean.isSelect();
		
	    n_addressbook_group_child_name_textview.setText(bean.getGroupName());
	    n_addressbook_group_child_name_textview.setSelected(select);
	    n_addressbook_group_child_select_btnview.setVisibility(select?View.VISIBLE:View.GONE);
	    

	  //判断是否最后一个
		if (pos == records.size() - 1) {
			n_addressbook_group_child_layout.setBackgroundResource(R.color.white);
		} else {
			n_addressbook_group_child_layout.setBackgroundResource(R.drawable.n_communicationhistory_content_item_bg);
		}
		
	    
	    // Rebound on every getView call with the current pos, so recycled rows never act on an
	    // earlier item.
	    localView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Clearing every flag before setting one leaves exactly one item selected after
				// each tap.
				for (EditSelectGroup eprInfoBean : records) {
					eprInfoBean.setSelect(false);
				}
				
				//先进行选择
				records.get(pos).setSelect(true);
				AddressBookSelectGroupAdapter.this.notifyDataSetChanged();
				callback.callback(records.get(pos));
			}
	    });
	    
	    
	    return localView;
	}

}
