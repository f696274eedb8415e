/*
 * Keeps a row of contact chips inside a FlowLayout in step with a list of ContactViewData, without
 * being a list adapter: addView inflates and inserts a chip, removeView and removeAllContact take
 * chips out, and mMap links each data item to its chip view. Tapping a chip expands it to show the
 * phone type and a delete button, collapsing any other expanded chip first; tapping delete removes
 * that chip.
 */
package com.garsalia.yyc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.yyc.R;
import com.garsalia.yyc.bean.ContactViewData;
import com.garsalia.yyc.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 联系人操作Adapter
 */
public class ContactViewAdapter {

	/**
	 * Per-chip view references kept as the row's tag; status is true while the chip shows its
	 * phone type and delete button.
	 */
	static class ContactHolder {
		LinearLayout layoutContact;
		TextView tvName;
		ImageView imvDelete;
		ImageView imvGroup;
		boolean status;
	}

	private Context mContext;
	private List<ContactViewData> mList = new ArrayList<ContactViewData>();
	private FlowLayout mParent;
	private Map<ContactViewData, View> mMap = new HashMap<ContactViewData, View>();

	public ContactViewAdapter(Context context, FlowLayout parent) {
		this.mContext = context;
		this.mParent = parent;
	}

	public List<ContactViewData> getDataList() {
		return mList;
	}

	/**
	 * 添加联系人标签，sendId为空或已存在时忽略
	 * 
	 * @param data
	 */
	public void addView(ContactViewData data) {
		// Duplicates are judged by sendId alone, so a second contact with the same sendId is
		// dropped even if other fields differ.
		if (TextUtils.isEmpty(data.getSendId())) {
			return;
		}
		for (ContactViewData viewData : mList) {
			if (viewData.getSendId().equals(data.getSendId())) {
				return;
			}
		}
		mList.add(data);
		ContactHolder holder = new ContactHolder();
		View row = LayoutInflater.from(mContext).inflate(
				R.layout.contact_view_item, null);
		row.setClickable(true);
		holder.layoutContact = (LinearLayout) row
				.findViewById(R.id.layout_contact);
		holder.tvName = (TextView) row.findViewById(R.id.txv_name);
		holder.imvDelete = (ImageView) row.findViewById(R.id.imv_del_contact);
		holder.imvGroup = (ImageView) row.findViewById(R.id.imv_group);

		// Writes back into the caller's object: a missing name becomes the sendId, and a phone
		// type without "(" is wrapped, so "Mobile" becomes "(Mobile)" once and stays that way.
		if (TextUtils.isEmpty(data.getName())) {
			data.setName(data.getSendId());
		}
		if (!TextUtils.isEmpty(data.getPhoneType())
				&& data.getPhoneType().indexOf("(") == -1) {
			data.setPhoneType("(" + data.getPhoneType() + ")");
		}
		holder.tvName.setText(data.getName());
		holder.status = false;

		row.setTag(holder);
		if (data.getType() == 0) {
			holder.imvGroup.setVisibility(View.GONE);
		} else {
			holder.imvGroup.setVisibility(View.VISIBLE);
		}
		holder.imvDelete.setVisibility(View.GONE);
		// The delete button's tag carries the data item, and both click cases read the item from
		// there.
		holder.imvDelete.setTag(data);
		holder.imvDelete.setOnClickListener(listener);

		holder.layoutContact.setOnClickListener(listener);
		// Inserting two places before the end keeps the parent's last two children after every
		// chip, with chips in the order they were added.
		mParent.addView(row, mParent.getChildCount() - 2);
		mMap.put(data, row);
	}

	public void removeView(ContactViewData data) {
		mList.remove(data);
		// The chip is found through mMap, so an item never added, or already removed, leaves the
		// layout untouched.
		View v = mMap.remove(data);
		if (null != v) {
			mParent.removeView(v);
		}
	}

	public void removeLastView() {
		// Removes the most recently added chip, since mList keeps insertion order.
		if (mList.size() > 0) {
			ContactViewData data = mList.get(mList.size() - 1);
			removeView(data);
		}
	}

	/**
	 * 删除全部
	 */
	public void removeAllContact() {
		Set<Map.Entry<ContactViewData, View>> set = mMap.entrySet();
		Iterator<Map.Entry<ContactViewData, View>> it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<ContactViewData, View> entry = (Map.Entry<ContactViewData, View>) it
					.next();
			View v = entry.getValue();
			mParent.removeView(v);
		}
		// Fresh collections are made rather than cleared, so a list obtained earlier from
		// getDataList keeps its old items.
		mList = new ArrayList<ContactViewData>();
		mMap = new HashMap<ContactViewData, View>();
	}

	public View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_contact:
				ContactHolder holder = (ContactHolder) v.getTag();
				ContactViewData data = (ContactViewData) holder.imvDelete
						.getTag();
				// Expanding first collapses every chip, setting each text back to the bare name,
				// then appends the phone type, so a chip showing a name gains "(Mobile)" at its
				// end; a second tap restores the name alone.
				if (!holder.status) {
					setAllStatus(false);
					holder.tvName.append((data.getPhoneType()));
					holder.imvDelete.setVisibility(View.VISIBLE);
					holder.status = true;
				} else {
					holder.tvName.setText(data.getName());
					holder.imvDelete.setVisibility(View.GONE);
					holder.status = false;
				}
				break;
			case R.id.imv_del_contact:
				ContactViewData d = (ContactViewData) v.getTag();
				removeView(d);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 设置全部标签状态
	 * 
	 * @param status
	 */
	private void setAllStatus(final boolean status) {
		// Walks every chip through mMap: false resets the text to the name and hides delete, while
		// true only shows delete and leaves the text as it is.
		Set<Map.Entry<ContactViewData, View>> set = mMap.entrySet();
		Iterator<Map.Entry<ContactViewData, View>> it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<ContactViewData, View> entry = (Map.Entry<ContactViewData, View>) it
					.next();
			View v = entry.getValue();
			ContactHolder holder = (ContactHolder) v.getTag();
			if (status) {
				holder.imvDelete.setVisibility(View.VISIBLE);
				holder.status = true;
			} else {
				ContactViewData data = (ContactViewData) holder.imvDelete
						.getTag();
				holder.tvName.setText(data.getName());
				holder.imvDelete.setVisibility(View.GONE);
				holder.status = false;
			}
		}
	}

}
