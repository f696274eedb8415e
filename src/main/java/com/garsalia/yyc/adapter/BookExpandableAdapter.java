/*
 * Drives a two-level contact book: groups come from refreshGroupList and their contacts from a
 * SparseArray keyed by group position, which may have no entry for a group not loaded yet. Each
 * child row either toggles selection in check mode or offers detail, SMS and call actions; when
 * the hosting fragment reports callback mode, only the call action remains. Selection lives in the
 * static LoadAddressBookUtils maps: selectedMap holds contacts under their getShowNumber(...,
 * false) key and selectedGroup marks whole groups by position. Every click goes through
 * ChildClickListener, which dispatches on the clicked view's id.
 */
package com.garsalia.yyc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.view.JYViewHolder;
import com.garsalia.yyc.ContactDetailActivity;
import com.garsalia.yyc.R;
import com.garsalia.yyc.SendMessageActivity;
import com.garsalia.yyc.bean.ShowContactsBean;
import com.garsalia.yyc.bean.ShowGroupBean;
import com.garsalia.yyc.fragment.BookExpandableFragment;
import com.garsalia.yyc.service.UCSCallHelper;
import com.garsalia.yyc.util.LoadAddressBookUtils;
import com.garsalia.yyc.util.SPUtils;

import java.util.ArrayList;

/**
 * 多级目录适配器
 */
public class BookExpandableAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private ArrayList<ShowGroupBean> mGroupList;
	private SparseArray<ArrayList<ShowContactsBean>> mChildList;
	private boolean isCheck;
	private int showNumberType = 112;
	/**
	 * Asked on each child bind and each call click whether callback mode is on, and used to load a
	 * group's contacts on demand.
	 */
	private BookExpandableFragment fragment;
	/**
	 * Holds the group last bound by getGroupView; each group's listener receives its own bean at
	 * bind time, so later binds do not change it.
	 */
	private ShowGroupBean groupBean;

	public BookExpandableAdapter(Context context, BookExpandableFragment fragment) {
		mContext = context;
		mGroupList = new ArrayList<ShowGroupBean>();
		mChildList = new SparseArray<ArrayList<ShowContactsBean>>();
		this.fragment = fragment;
	}
	
	public BookExpandableAdapter(Context context, boolean isCheck, BookExpandableFragment fragment) {
		this(context,fragment);
		this.isCheck = isCheck;
	}

	public void refreshGroupList(ArrayList<ShowGroupBean> contactList) {
		// Keeps the caller's list itself rather than a copy, then redraws.
		this.mGroupList = contactList;
		this.notifyDataSetChanged();
	}
	
	public void setShowNumberType(final int showNumberType) {
		this.showNumberType = showNumberType;
	}

	public void refreshChildList(SparseArray<ArrayList<ShowContactsBean>> contactList) {
		// Does not redraw by itself; new children appear after the next notifyDataSetChanged, such
		// as the one in refreshGroupList.
		this.mChildList = contactList;
	}

	@Override
	public int getGroupCount() {
		return mGroupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with no loaded list reports zero children instead of failing, so it can be
		// expanded before its contacts arrive.
		ArrayList<ShowContactsBean> bean = mChildList.get(groupPosition);
		return bean == null ? 0 : bean.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ArrayList<ShowContactsBean> bean = mChildList.get(groupPosition);
		return bean == null ? null : bean.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.book_expandable_item_group_layout, null);
		}
		ImageView ivArrow = JYViewHolder.get(convertView, R.id.iv_arrow);
		TextView tvGroupName = JYViewHolder
				.get(convertView, R.id.groupName);
		TextView tvGroupCount = JYViewHolder.get(convertView,
				R.id.groupCount);
		ImageView iv_check = JYViewHolder.get(convertView, R.id.iv_check);
		
		groupBean = mGroupList.get(groupPosition);		
		tvGroupName.setText(groupBean.getGroupName());
		// The group named "未分组" hides its count; every other group shows it as "(n)".
		if("未分组".equals(groupBean.getGroupName())){
			tvGroupCount.setVisibility(View.GONE);
		}else{
			tvGroupCount.setVisibility(View.VISIBLE);
		}
		tvGroupCount.setText("(" + groupBean.getGroupCount() + ")");
		
		// The default arrow is set first so a recycled view that was drawn expanded does not keep
		// the down arrow.
		ivArrow.setImageResource(R.drawable.arrow_default);
		if (isExpanded) {
			ivArrow.setImageResource(R.drawable.arrow_down);
		}
		
		if(isCheck){
			// The box is checked only while selectedGroup holds this position, which selectGroup
			// sets and selectItem clears.
			if(LoadAddressBookUtils.selectedGroup.get(groupPosition) != null){
				iv_check.setImageResource(R.drawable.cb_checked);
			}else{
				iv_check.setImageResource(R.drawable.cb_unchecked_disable);
			}
			iv_check.setOnClickListener(new ChildClickListener(groupBean, groupPosition));
		}else{
			iv_check.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.book_expandable_item_contact_layout, null);
		}
		ImageView iv_icon = JYViewHolder.get(convertView, R.id.iv_icon);
		TextView tvName = JYViewHolder.get(convertView, R.id.tv_name);
		TextView tvMobile = JYViewHolder.get(convertView, R.id.tv_mobile);
		TextView tvSendSms = JYViewHolder.get(convertView, R.id.tv_sendSms);
		TextView tvCallPhone = JYViewHolder
				.get(convertView, R.id.tv_callPhone);
		TextView tv_check = JYViewHolder.get(convertView, R.id.tv_check);
		RelativeLayout relate_1 = JYViewHolder.get(convertView, R.id.relate_1);

		// Reached only for children counted by getChildrenCount, which is zero for a group with no
		// list, so the list is present here.
		ShowContactsBean contactsBean = mChildList.get(groupPosition)
				.get(childPosition);
		
		// One listener serves every clickable part of the row; onClick tells them apart by view
		// id.
		ChildClickListener listener = new ChildClickListener(contactsBean,
				groupPosition);
		
		tvName.setText(contactsBean.getName());
		String showNumber = LoadAddressBookUtils.getShowNumber(showNumberType,
				contactsBean, true);
		tvMobile.setText(showNumber);

		// In check mode a tap on the row body toggles selection like the check box; otherwise it
		// opens the contact's details, unless callback mode removes the listener below.
		relate_1.setOnClickListener(listener);

		if (isCheck) {
			tv_check.setVisibility(View.VISIBLE);
			tvSendSms.setVisibility(View.GONE);
			tvCallPhone.setVisibility(View.GONE);
			boolean bool = LoadAddressBookUtils.selectedMap
					.containsKey(LoadAddressBookUtils.getShowNumber(
							showNumberType, contactsBean, false));
			if (bool) {
				tv_check.setBackgroundResource(R.drawable.cb_checked);
			} else {
				tv_check.setBackgroundResource(R.drawable.cb_unchecked_disable);
			}
			tv_check.setOnClickListener(listener);
		} else {
			// Callback mode hides SMS and check, leaving only the call button, which dials through
			// the callback path in onClick.
			if (fragment.isCallBack()) {// 回拨
				tv_check.setVisibility(View.GONE);
				tvSendSms.setVisibility(View.GONE);
				tvCallPhone.setVisibility(View.VISIBLE);
				relate_1.setOnClickListener(null);
				tvCallPhone.setOnClickListener(listener);
			} else {
				tvSendSms.setVisibility(View.VISIBLE);
				tvCallPhone.setVisibility(View.VISIBLE);
				tv_check.setVisibility(View.GONE);
				tvSendSms.setOnClickListener(listener);
				tvCallPhone.setOnClickListener(listener);
			}
		}

		Bitmap userIcon = JYTools.displayIcon(mContext,
				contactsBean.getUserId());
		iv_icon.setImageBitmap(userIcon);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report unselectable, so rows react only through the listeners attached in
		// getChildView.
		return false;
	}

	/**
	 * 选择联系人
	 * 
	 * @param groupPosition
	 * @param key
	 * @param child
	 */
	public void selectItem(int groupPosition, String key,
			ShowContactsBean child) {
		// Toggles one contact, then drops the group's mark: with group 2 marked and holding X and
		// Y, tapping X removes X's key and unmarks group 2 while Y stays selected.
		if (LoadAddressBookUtils.selectedMap.containsKey(key)) {
			LoadAddressBookUtils.selectedMap.remove(key);
		} else {
			LoadAddressBookUtils.selectedMap.put(key, child);
		}
		if(LoadAddressBookUtils.selectedGroup.get(groupPosition) != null){
			LoadAddressBookUtils.selectedGroup.remove(groupPosition);
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * 选择这个分组下的所有联系人
	 * 
	 * @param groupPosition
	 * @param groupBean
	 */
	public void selectGroup(int groupPosition,ShowGroupBean groupBean) {
		// The group mark is toggled first and its new state decides the rest: marking adds every
		// child's key, unmarking removes them all, including ones picked one by one earlier.
		// Missing children are fetched through the fragment; if that also yields null, only the
		// mark changes.
		boolean isAllCheck;
		ArrayList<ShowContactsBean> contactList = mChildList.get(groupPosition);
		if (LoadAddressBookUtils.selectedGroup.get(groupPosition) != null) {
			LoadAddressBookUtils.selectedGroup.remove(groupPosition);
			isAllCheck = false;
		}else{
			LoadAddressBookUtils.selectedGroup.put(groupPosition, groupBean);
			isAllCheck = true;
		}
		
		if(contactList == null){
			contactList = fragment.loadContactsByGroup(groupPosition);
		}
		
		if(contactList != null){
			for(ShowContactsBean bean:contactList){
				String showNumber = LoadAddressBookUtils.getShowNumber(
						showNumberType, bean, false);
				if(isAllCheck){
					LoadAddressBookUtils.selectedMap.put(showNumber, bean);
				}else{
					LoadAddressBookUtils.selectedMap.remove(showNumber);
				}
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Built with a contact for child-row views or with a group for the group check box; the other
	 * field stays null, and each case in onClick reads only the field its constructor set.
	 */
	public class ChildClickListener implements View.OnClickListener {
		private ShowContactsBean bean;
		private int groupPosition;
		private ShowGroupBean groupBean;

		public ChildClickListener(ShowContactsBean bean, final int groupPosition) {
			this.bean = bean;
			this.groupPosition = groupPosition;
		}
		
		public ChildClickListener(ShowGroupBean bean, final int groupPosition) {
			this.groupBean = bean;
			this.groupPosition = groupPosition;
		}

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.relate_1:// 详细信息
			case R.id.tv_check:
				if (isCheck) {
					String key = LoadAddressBookUtils.getShowNumber(
							showNumberType, bean, false);
					selectItem(groupPosition, key, bean);
				} else {
					intent = new Intent(mContext,
							ContactDetailActivity.class);
					intent.putExtra("showContactsBean", bean);
					intent.putExtra("bookType", 101);

					mContext.startActivity(intent);
				}
				break;
			case R.id.tv_sendSms:// 发短信
				intent = new Intent(mContext,
						SendMessageActivity.class);
				// The recipients extra is a list, so the single contact goes in a one-element
				// list.
				ArrayList<ShowContactsBean> sendContacts = new ArrayList<ShowContactsBean>();
				sendContacts.add(bean);
				intent.putExtra("sendContacts",
						sendContacts);
				mContext.startActivity(intent);
				break;
			case R.id.tv_callPhone:// 打电话
				// Callback mode passes the name, phone and the user id from SPUtils to
				// UCSCallHelper; otherwise GlobalUtil.CallNumber receives the whole bean.
				if (fragment.isCallBack()) {// 回拨
					UCSCallHelper.callNumberByVoipCallback(bean.getName(),
							bean.getPhone(), SPUtils.getUserId());
				} else {
					GlobalUtil.CallNumber(mContext, bean.getName(), bean);
				}
				break;
			case R.id.iv_check:
				selectGroup(groupPosition, groupBean);
				break;
			default:
				break;
			}
		}
	}
}
