/*
 * Lists meeting participants as AddressBookBean rows, each with name, id, a call-state label and
 * one action button. The bean's meet state picks the label, through getCallState, and the button:
 * 挂断 on the red selector or 重拨 on the green one. A tap marks the button selected and calls the
 * ExecuteCallback with action 1 for 挂断 or 2 for 重拨. The button and bean go with it, so the caller
 * acts on that participant.
 */
package com.galnovex.elx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.view.JYViewHolder;
import com.garsalia.yyc.R;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.imp.ExecuteCallback;

import java.util.List;

/**
 * 实时会议播放列表
 * @path  com.galnovex.elx.adapter.MeetingAdapter.java
 */
public class MeetingAdapter extends BaseAdapter {
	int iconIndex = 0;
	int mBorderRadius = 0;
	int redColor = -1;
	int whiteColor = -1;
	int greeColor = -1;
	Context context = null;
	ExecuteCallback callback = null;
	String userId = null;
	List<AddressBookBean> records = null;

	public MeetingAdapter(List<AddressBookBean> _records, Context _context,
			ExecuteCallback _callback) {

		context = _context;
		callback = _callback;
		userId = JYApplication.getInstance().loginUserInfo().getUserId();
		this.records = _records;
		redColor = _context.getResources().getColor(
				R.color.n_type_3_btn_bg_color);
		whiteColor = _context.getResources().getColor(R.color.white);
		greeColor = _context.getResources()
				.getColor(R.color.n_call_state_textcolor);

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
		final AddressBookBean bean = records.get(pos);
		if (null == convertView) {
			// Inflating without a parent means the layout root's own layout parameters are not
			// applied from the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.n_meeting_ing_item, null);

		}
		TextView comm_listitem_date = JYViewHolder.get(convertView,
				R.id.addressbok_listitem_name);
		TextView addressbok_listitem_icon = JYViewHolder.get(convertView,
				R.id.addressbok_listitem_phone);
		TextView n_meet_comm_time = JYViewHolder.get(convertView,
				R.id.n_meet_comm_time);

		final TextView addressbook_select_icon_imageview = JYViewHolder.get(
				convertView, R.id.n_addressbook_select_icon_imageview);

		comm_listitem_date.setText(bean.getUserName());
		addressbok_listitem_icon.setText(bean.getUserId());
		String status = bean.getMeetState();
		n_meet_comm_time.setText(getCallState(status));
		// Live states ANSWERED, RINGING, ANSWERING and INVITE show 挂断, and DISCONNECTED and FAILED
		// show 重拨. Any other value, null included, also shows 挂断.
		if ("ANSWERED".equals(status) || "RINGING".equals(status)
				|| "ANSWERING".equals(status) || "INVITE".equals(status)) {
			addressbook_select_icon_imageview.setText("挂断");
			addressbook_select_icon_imageview
					.setBackgroundResource(R.drawable.n_red_bg_padding_selector);
		} else if ("DISCONNECTED".equals(status)|| "FAILED".equals(status)) {
			addressbook_select_icon_imageview.setText("重拨");
			addressbook_select_icon_imageview
			.setBackgroundResource(R.drawable.n_gree_bg_padding_selector);
		} else {
			addressbook_select_icon_imageview.setText("挂断");
			addressbook_select_icon_imageview
					.setBackgroundResource(R.drawable.n_red_bg_padding_selector);
		}
		// A new listener is set on each bind, so a recycled row acts on the bean now at this
		// position.
		addressbook_select_icon_imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				addressbook_select_icon_imageview.setSelected(true);
				// The action comes from the button's current text, so it always matches the label
				// set in this bind. A FAILED row reads 重拨 and sends action 2; a RINGING row reads
				// 挂断 and sends 1.
				if("挂断".equals(addressbook_select_icon_imageview
									.getText().toString())){
					callback
					.onClick(
							1, addressbook_select_icon_imageview,bean);
				}else{
					callback
					.onClick(
							2, addressbook_select_icon_imageview,bean);
				}
			}
		});

		// Rows other than the last are white when itemBgType is 1 and use the item drawable
		// otherwise. The last row is always white whatever its itemBgType.
		if (pos != records.size() - 1) {

			if (bean.getItemBgType() == 1) {
				convertView.setBackgroundResource(R.color.white);
			} else {
				convertView
						.setBackgroundResource(R.drawable.n_communicationhistory_content_item_bg);
			}
		} else {
			convertView.setBackgroundResource(R.color.white);
		}
		return convertView;
	}

	/**
	 * 获取呼叫状态文字
	 * @param state
	 * @return
	 */
	public static String getCallState(String state) {
		// RINGING and ANSWERING both read 振铃. Null or any unknown state falls through to 呼叫中, the
		// same label INVITE gets, so the method never returns an empty string.
		String timeText = "";

		if ("RINGING".equals(state) || "ANSWERING".equals(state)) {
			timeText="振铃";

		} else if ("INVITE".equals(state)) {
			timeText="呼叫中";

		} else if ("ANSWERED".equals(state)) {
			timeText="已接听";
			
		} else if ("DISCONNECTED".equals(state)) {
			timeText="挂机";
			
		} else if ("FAILED".equals(state)) {
			timeText="呼叫失败";
			
		} else {
			timeText="呼叫中";
		}

		return timeText;
	}
}
