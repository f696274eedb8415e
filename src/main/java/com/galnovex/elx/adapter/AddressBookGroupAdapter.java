/*
 * Feeds an expandable list in which each group is an AddressBookGroupBean and each child is one of
 * its contacts. A child row shows a coloured initial, the name and phone, an admin badge, and
 * optional select and call icons. A group row shows the name, a member count and, in select mode,
 * a select-all icon. Selection is read from the shared selectTargetContacts list but never changed
 * here. Icon clicks go to the AddressBookItemClickListener with the row's bean and the requested
 * new state. The caller must update that list and refresh the adapter before the icons change.
 */
package com.galnovex.elx.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.view.JYViewHolder;
import com.garsalia.yyc.R;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.beans.AddressBookGroupBean;
import com.galnovex.elx.imp.AddressBookItemClickListener;
import com.galnovex.elx.util.CommUtil;

import java.util.ArrayList;
import java.util.List;

/***
 * 通讯录分组适配器
 * 支持选择功能
 * 
 */
@SuppressLint("NewApi")
public class AddressBookGroupAdapter extends BaseExpandableListAdapter {
	Context context = null;
	AddressBookItemClickListener callback;
	List<AddressBookGroupBean> records;
	LayoutInflater layoutInflater = null;
	/**
	 * Child rows compare this value with each contact's phone, while group rows compare it with
	 * each contact's userId.
	 */
	String hostUserId = null;
	boolean showSelectIcon;
	boolean showCallIcon;
	/**
	 * The constructor keeps the caller's list reference, and this adapter only reads it, so
	 * selections the caller adds show up on the next redraw.
	 */
	List<AddressBookBean> selectTargetContacts = null;//用于记录选中的人

	public AddressBookGroupAdapter(Context _context,
			List<AddressBookGroupBean> _record,
			AddressBookItemClickListener _callback, boolean _showSelectIcon,
			boolean _showCallIcon, List<AddressBookBean> _selectTargetContacts,
			String _hostUserId) {
		super();
		this.context = _context;
		this.callback = _callback;
		this.records = _record;
		layoutInflater = LayoutInflater.from(context);
		hostUserId = _hostUserId;
		showSelectIcon = _showSelectIcon;
		showCallIcon = _showCallIcon;
		selectTargetContacts = _selectTargetContacts;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return records.get(groupPosition).getContactList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// These ids back hasStableIds() returning true, so they must not change for a given
		// contact while the list is shown.
		return (long) records.get(groupPosition).getContactList()
				.get(childPosition).getId();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		AddressBookBean bean = records.get(groupPosition).getContactList()
				.get(childPosition);
		// Rows are recycled through convertView, so every visibility, tag and listener below is
		// set in every branch; otherwise a row would keep state from the contact it showed before.
		if (null == convertView)
			convertView = layoutInflater.inflate(
					R.layout.n_addressbook_local_item, null);
		TextView comm_listitem_date = JYViewHolder.get(convertView,
				R.id.comm_listitem_singdate);
		View comm_listitem_content = JYViewHolder.get(convertView,
				R.id.comm_listitem_content);
		TextView addressbok_listitem_icon = JYViewHolder.get(convertView,
				R.id.addressbok_listitem_icon);
		TextView addressbok_listitem_name = JYViewHolder.get(convertView,
				R.id.addressbok_listitem_name);
		TextView addressbok_listitem_phone = JYViewHolder.get(convertView,
				R.id.addressbok_listitem_phone);
		TextView addressbok_listitem_admin_textview = JYViewHolder.get(
				convertView, R.id.addressbok_listitem_admin_textview);
		View n_addressbook_call_icon_imageview = JYViewHolder.get(convertView,
				R.id.n_addressbook_call_icon_imageview);

		ImageView n_addressbook_select_icon_imageview = JYViewHolder.get(
				convertView, R.id.n_addressbook_select_icon_imageview);

		comm_listitem_date.setVisibility(View.GONE);
		comm_listitem_content.setVisibility(View.VISIBLE);

		n_addressbook_call_icon_imageview
				.setVisibility(showCallIcon ? View.VISIBLE
						: View.GONE);

		String icontext = bean.getUserName();
		int manageType = bean.getManageType();

		int color = CommUtil.getColor(bean.getPhone());

		// mutate() gives this row its own drawable state, so the colour filter does not tint other
		// views that share the same resource.
		Drawable c = context.getResources().getDrawable(
				R.drawable.n_addressbook_round_bg).mutate();
		c.setColorFilter(color, PorterDuff.Mode.SRC_OVER);
		// Only the first character of the name is shown, so "Alice" becomes "A"; a null or empty
		// name is passed through unchanged.
		if (null != icontext && icontext.length() >= 1) {
			icontext = String.valueOf(icontext.charAt(0));
		}
		addressbok_listitem_icon.setText(icontext);
		addressbok_listitem_icon.setBackgroundDrawable(c);
		addressbok_listitem_icon.setTag(1);

		// manageType 0 and 1 each get a badge with its own text and colour; any other value hides
		// the badge, which also clears one left on a recycled row.
		if (0 == manageType) {
			addressbok_listitem_admin_textview.setVisibility(View.VISIBLE);
			addressbok_listitem_admin_textview
					.setText(R.string.n_useradmin_zgly);
			Drawable cc = context.getResources().getDrawable(
					R.drawable.n_fqhh_btn_selector).mutate();
			cc.setColorFilter(
					context.getResources().getColor(
							R.color.n_useradmin_zgly_color),
					PorterDuff.Mode.SRC_OVER);
			addressbok_listitem_admin_textview.setBackground(cc);
		} else if (1 == manageType) {
			addressbok_listitem_admin_textview.setVisibility(View.VISIBLE);
			addressbok_listitem_admin_textview
					.setText(R.string.n_useradmin_fgly);
			Drawable cc = context.getResources().getDrawable(
					R.drawable.n_fqhh_btn_selector).mutate();
			cc.setColorFilter(
					context.getResources().getColor(
							R.color.n_useradmin_fgly_color),
					PorterDuff.Mode.SRC_OVER);
			addressbok_listitem_admin_textview.setBackground(cc);
		} else {
			addressbok_listitem_admin_textview.setVisibility(View.GONE);
		}

		addressbok_listitem_name.setText(bean.getUserName());
		addressbok_listitem_phone.setText(bean.getPhone());
		// The last child in a group gets a transparent background, and every other child gets the
		// bordered background.
		if (childPosition == (records.get(groupPosition).getContactList()
				.size() - 1)) {
			// 最后一条
			comm_listitem_content
					.setBackgroundResource(android.R.color.transparent);
		} else {
			comm_listitem_content
					.setBackgroundResource(R.drawable.n_listview_item_white_bg_hui_border_bg);
		}

		// The host's own row hides the select icon with INVISIBLE, which keeps its space, and
		// clears the call icon's tag and listener, so a recycled row cannot start a call with a
		// previous contact.
		if (bean.getPhone().equals(hostUserId))// 当是自己的时候标示为不可点击
		{
			n_addressbook_select_icon_imageview.setVisibility(View.INVISIBLE);
			n_addressbook_call_icon_imageview.setTag(null);
			n_addressbook_call_icon_imageview.setOnClickListener(null);
		} else {
			n_addressbook_select_icon_imageview
					.setVisibility(showSelectIcon ? View.VISIBLE
							: View.GONE);
			n_addressbook_select_icon_imageview.setTag(bean);
			n_addressbook_call_icon_imageview.setTag(bean);
			n_addressbook_select_icon_imageview
					.setOnClickListener(clickListener);
			n_addressbook_call_icon_imageview.setOnClickListener(clickListener);

			// A contact counts as selected when any entry in selectTargetContacts has the same
			// phone; the scan is linear for each row drawn.
			if (showSelectIcon) {
				boolean isselect = false;
				for (AddressBookBean tb : selectTargetContacts) {
					if (tb.getPhone().equals(bean.getPhone())) {
						isselect = true;
						break;
					}
				}
				n_addressbook_select_icon_imageview.setSelected(isselect);
			}
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return records.get(groupPosition).getContactList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return records.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return records.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return records.get(groupPosition).getId();
	}

	@Override
	public View getGroupView(int pos, boolean isExpanded, View convertView,
			ViewGroup parent) {

		AddressBookGroupBean bean = records.get(pos);
		if (null == convertView)
			convertView = layoutInflater.inflate(
					R.layout.n_addressbook_erp_group_item, null);

		View n_addressbook_epr_content_layout = (View) JYViewHolder.get(
				convertView, R.id.n_addressbook_epr_content_layout);
		TextView n_addressbook_group_name_textview = (TextView) JYViewHolder
				.get(convertView, R.id.n_addressbook_group_name_textview);
		TextView n_addressbook_group_count_textview = (TextView) JYViewHolder
				.get(convertView, R.id.n_addressbook_group_count_textview);
		ImageView comm_listitem_to_right = (ImageView) JYViewHolder.get(
				convertView, R.id.comm_listitem_to_right);
		ImageView n_addressbook_group_select_imageview = (ImageView) JYViewHolder
				.get(convertView, R.id.n_addressbook_group_select_imageview);
		n_addressbook_group_name_textview.setText(bean.getGroupName());
		// The count is shown in parentheses, for example "(5)" for five contacts, and shows "(0)"
		// when the group has no contact list.
		n_addressbook_group_count_textview.setText("("
				+ ((bean.getContactList() != null) ? bean.getContactList()
						.size() : 0) + ")");
		if (pos == (records.size() - 1)) {
			// 最后一条
			n_addressbook_epr_content_layout
					.setBackgroundResource(android.R.color.transparent);
		} else {
			n_addressbook_epr_content_layout
					.setBackgroundResource(R.drawable.n_communicationhistory_content_item_bg);
		}

		// tarr collects the host plus every member matched by userId in selectTargetContacts, and
		// the group icon is selected when tarr is as large as the group; for example, with 3
		// members including the host and 1 selected contact, tarr holds 2 and the icon is off, and
		// it turns on once the third member is selected.
		if (showSelectIcon) {
			List<AddressBookBean> grouplist = bean.getContactList();
			List<String> tarr = new ArrayList<String>();
			for (AddressBookBean gb : grouplist) {
				if (gb.getUserId().equals(hostUserId))// 当是自己的时候，视为已经选中
				{
					tarr.add(hostUserId);
					continue;
				}
				for (AddressBookBean tb : selectTargetContacts) {
					if (tb.getUserId().equals(gb.getUserId())
							&& tb.getUserId().equals(gb.getUserId())) {
						tarr.add(gb.getUserId());
					}
				}
			}
			n_addressbook_group_select_imageview.setTag(bean);
			n_addressbook_group_select_imageview.setVisibility(View.VISIBLE);
			n_addressbook_group_select_imageview
					.setOnClickListener(clickListener);
			n_addressbook_group_select_imageview.setSelected(tarr.size() == grouplist
					.size());

		}

		// The arrow's selected state follows the group's expansion, so the drawable can show an
		// open or closed arrow.
		comm_listitem_to_right.setSelected(isExpanded);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * One listener serves every row and tells the icons apart by view id; the tag holds the row's
	 * group or contact bean, the boolean is the opposite of the icon's current state (the state
	 * being requested), and the view is passed so the callback can update it.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.n_addressbook_group_select_imageview) {
				callback.selectGroup(v.getTag(), v, v.isSelected() ? false
						: true);
			} else if (v.getId() == R.id.n_addressbook_select_icon_imageview)// 选择人员
			{
				callback.selectContact(v.getTag(), v, v.isSelected() ? false
						: true);
			} else if (v.getId() == R.id.n_addressbook_call_icon_imageview)// 呼叫人员
			{
				callback.callContact(v.getTag(), v);
			}
		}
	};

}
