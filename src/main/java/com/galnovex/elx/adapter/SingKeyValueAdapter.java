/*
 * Shows each map in records as a row with two texts: "key" goes in the first TextView and "value"
 * in the second. Row views that the list passes back are reused. The background rule is the
 * reverse of SettingAdapter's: every row except the last gets the drawable, and the last row gets
 * plain white.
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
import com.galnovex.elx.imp.ExecuteCallback;

import java.util.List;
import java.util.Map;

/**
 * @Description 键值对适配器 
 */
public class SingKeyValueAdapter extends BaseAdapter {

	Context context;
	LayoutInflater layoutInflater = null;
	List<Map<String, String>> records;
	ExecuteCallback callback;

	public SingKeyValueAdapter(Context _context,
			List<Map<String, String>> _records, ExecuteCallback _callback) {
		super();
		context = _context;
		callback = _callback;
		records = _records;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		// Callers that ask this adapter for an item always get null, so row data has to be read
		// from records directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		final int position = pos;
		final Map<String, String> bean = records.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.n_sing_keyvalue_item, null);
		}
		TextView addressbok_listitem_name = JYViewHolder.get(convertView,
				R.id.addressbok_listitem_name);
        TextView addressbok_listitem_phone = JYViewHolder.get(convertView,
                R.id.addressbok_listitem_phone);

		View comm_listitem_content = JYViewHolder.get(convertView,
				R.id.comm_listitem_content);

		// Both texts are rewritten on every call, so a recycled row never shows another row's
		// values.
		addressbok_listitem_name.setText(bean.get("key"));
		addressbok_listitem_phone.setText(bean.get("value"));

        // With 4 records, positions 0 to 2 get the drawable and position 3 gets white.
        if(position!=records.size()-1){
			comm_listitem_content.setBackgroundResource(R.drawable.n_communicationhistory_content_item_bg);
		}else{
			comm_listitem_content.setBackgroundResource(R.color.white);
		}

		return convertView;
	}

}
