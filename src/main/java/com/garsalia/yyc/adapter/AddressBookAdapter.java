/*
 * Adapter that shows ShowContactsBean rows, each with a letter header, an avatar or
 * first-character badge, name, number and department. A row can also show a check box, a VoIP icon
 * or a callback button. The second constructor and setters such as setShowIcon, hideLetter and
 * setShowNumberType set flags that getView reads on every row, so they take effect on the next
 * redraw. Selection lives in the static LoadAddressBookUtils.selectedMap, keyed by
 * getShowNumber(showNumberType, bean, false); getView, selectItem and selectAllItem all share that
 * map. When a bean has search text, getSearchContentChangeColor colours the matched part green.
 */
package com.garsalia.yyc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.common.JYTextHelper;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.view.JYViewHolder;
import com.garsalia.yyc.R;
import com.garsalia.yyc.bean.ShowContactsBean;
import com.garsalia.yyc.service.UCSCallHelper;
import com.garsalia.yyc.util.LoadAddressBookUtils;
import com.garsalia.yyc.util.SPUtils;

import java.util.ArrayList;

/**
 * 显示的通讯录的适配器 共用
 */
public class AddressBookAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The list is held by reference, and refreshContacts swaps it for a new one.
	 */
	private ArrayList<ShowContactsBean> mContacts = new ArrayList<ShowContactsBean>();
	private boolean isCheck = false;
	private boolean isCallBack;
	private boolean isHideLetter;
	/**
	 * Passed unchanged to getShowNumber, both for the shown number and for the selection key.
	 */
	private int showNumberType = 112;
	// 是否显示用户头像
	private boolean isShowIcon;
	// 是否显示高清语音图标
	private boolean isShowPhoneIcon;

	public AddressBookAdapter(Context context,
			ArrayList<ShowContactsBean> contacts) {
		mContext = context;
		mContacts = contacts;
	}

	/**
	 * 设置具有多选的适配器
	 * 
	 * @param context
	 *            上下文
	 * @param contacts
	 *            联系人列表
	 * @param isSelContacts
	 *            是否能多选
	 * @param isCallBack
	 *            是否显示回拨按钮
	 */
	public AddressBookAdapter(Context context,
			ArrayList<ShowContactsBean> contacts, boolean isSelContacts,
			boolean isCallBack) {
		this.mContext = context;
		this.mContacts = contacts;
		this.isCheck = isSelContacts;
		this.isCallBack = isCallBack;
	}

	public void showPhoneIcon() {
		isShowPhoneIcon = true;
	}

	public void setShowIcon() {
		isShowIcon = true;
	}

	public void setShowNumberType(int showNumberType) {
		this.showNumberType = showNumberType;
	}

	public void refreshContacts(ArrayList<ShowContactsBean> contacts) {
		this.mContacts = contacts;
		notifyDataSetChanged();
	}

	public void hideLetter() {
		isHideLetter = true;
	}

	public ShowContactsBean getCurrSelected(int position) {
		return mContacts.get(position);
	}

	public ArrayList<ShowContactsBean> getAllContacts() {
		return mContacts;
	}

	@Override
	public int getCount() {
		return mContacts.size();
	}

	@Override
	public Object getItem(int position) {
		return mContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is simply its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.book_list_item_layout, null);
		}
		TextView tv_icon = JYViewHolder.get(convertView, R.id.tv_icon);
		ImageView iv_icon = JYViewHolder.get(convertView, R.id.iv_icon);
		TextView tvLetterName = JYViewHolder.get(convertView,
				R.id.tv_letter_name);
		TextView tvName = JYViewHolder.get(convertView, R.id.tv_name);
		TextView tvMobile = JYViewHolder.get(convertView, R.id.tv_mobile);
		TextView tv_office = JYViewHolder.get(convertView, R.id.tv_office);
		ShowContactsBean data = mContacts.get(position);
		// 设置索引文本
		if (!isHideLetter) {
			// A header appears on the first row and wherever the initial differs from the row
			// before. For initials A, A, B, rows 0 and 2 get headers, so the list is expected to
			// be grouped by initial.
			if (position == 0) {
				tvLetterName.setVisibility(View.VISIBLE);
				tvLetterName.setText(data.getInitial());
			} else {
				ShowContactsBean prevData = mContacts.get(position - 1);
				if (data.getInitial()
						.equals(prevData.getInitial())) {
					tvLetterName.setVisibility(View.GONE);
				} else {
					tvLetterName.setVisibility(View.VISIBLE);
					tvLetterName.setText(data.getInitial());
				}
			}
		}
		// 头像
		if (isShowIcon) {
			iv_icon.setVisibility(View.VISIBLE);
			tv_icon.setVisibility(View.GONE);
			Bitmap icon = JYTools.displayIcon(mContext, data.getUserId());
			iv_icon.setImageBitmap(icon);
		} else {
			iv_icon.setVisibility(View.GONE);
			tv_icon.setVisibility(View.VISIBLE);
			String name = data.getName();
			// The badge shows the first character of the name, and is blank when the name is null
			// or empty.
			if (TextUtils.isEmpty(name)) {
				tv_icon.setText("");
			} else {
				tv_icon.setText(name.substring(0, 1));
			}
		}
		// 姓名、号码
		String showNumber = LoadAddressBookUtils.getShowNumber(showNumberType,
				data, true);
		// Type 0 highlights the match in the number; types 1, 2 and 4 highlight it in the name and
		// also pass the pinyin. If highlighting throws, the catch shows plain name and number
		// instead.
		if (!TextUtils.isEmpty(data.getSearchText())) {
			JYLog.println(data.getSearchText() + "----" + data.getSearchType()
					+ " -- " + data.getName() + " -- " + data.getPinyin());
			int searchType = data.getSearchType();
			try {
				SpannableStringBuilder searchedContentText;
				switch (searchType) {
				case 0:
					searchedContentText = getSearchContentChangeColor(mContext,
							showNumber, showNumber, data.getSearchText(),
							searchType);
					tvMobile.setText(searchedContentText);
					tvName.setText(data.getName());
					break;
				case 1:
				case 2:
				case 4:
					searchedContentText = getSearchContentChangeColor(mContext,
							data.getName(), data.getPinyin(),
							data.getSearchText(), searchType);
					tvName.setText(searchedContentText);
					tvMobile.setText(showNumber);
					break;
				}
			} catch (Exception e) {
				tvName.setText(data.getName());
				tvMobile.setText(showNumber);
			}
		} else {
			tvName.setText(data.getName());
			tvMobile.setText(showNumber);
		}

		tv_office.setText(data.getDepName());
		// CheckBox,电话对话框选择拨打号码特殊显示
		if (isCheck) {
			ImageView btn_check = JYViewHolder
					.get(convertView, R.id.btn_check);
			// The key is built with false, as in selectAllItem, while the shown number uses true.
			// Only the false form matches what is stored in selectedMap.
			boolean isContainsKey = LoadAddressBookUtils.selectedMap
					.containsKey(LoadAddressBookUtils.getShowNumber(
							showNumberType, data, false));
			if (isContainsKey) {
				btn_check.setBackgroundResource(R.drawable.cb_checked);
			} else {
				btn_check.setBackgroundResource(R.drawable.cb_unchecked_disable);
			}
			btn_check.setVisibility(View.VISIBLE);
		}
		// VoicePhone对话框选择拨打号码特殊显示
		if (isShowPhoneIcon) {
			ImageView btn_check = JYViewHolder
					.get(convertView, R.id.btn_check);
			btn_check.setBackgroundResource(R.drawable.icon_voip);
			btn_check.setVisibility(View.VISIBLE);
		}
		// 回拨按钮
		if (isCallBack) {
			TextView tv_callPhone = JYViewHolder.get(convertView,
					R.id.tv_callPhone);
			tv_callPhone.setVisibility(View.VISIBLE);
			tv_callPhone.setOnClickListener(new PhoneClickListener(data));
		}

		return convertView;
	}

	/**
	 * @param checkKey
	 *            号码或用户Id
	 */
	public void selectItem(String checkKey, ShowContactsBean bean) {
		// Toggles the key: a stored key is removed and a missing one is added. Callers must pass
		// the same key form that getView checks, or the tick will not follow.
		boolean isContainsKey = LoadAddressBookUtils.selectedMap
				.containsKey(checkKey);
		if (isContainsKey) {
			LoadAddressBookUtils.selectedMap.remove(checkKey);
		} else {
			LoadAddressBookUtils.selectedMap.put(checkKey, bean);
		}
		notifyDataSetChanged();
	}

	/**
	 * isSelected means the group is currently selected, so true removes every current row's key
	 * and clears checkAllKey. False adds all of them. For example, three rows with isSelected true
	 * remove three keys from selectedMap.
	 */
	public void selectAllItem(String checkAllKey, boolean isSelected) {
		if (isSelected) {
			LoadAddressBookUtils.allCheckSet.remove(checkAllKey);
		} else {
			LoadAddressBookUtils.allCheckSet.add(checkAllKey);
		}
		for (ShowContactsBean bean : mContacts) {
			String checkKey = LoadAddressBookUtils.getShowNumber(
					showNumberType, bean, false);
			if (isSelected) {
				LoadAddressBookUtils.selectedMap.remove(checkKey);
			} else {
				LoadAddressBookUtils.selectedMap.put(checkKey, bean);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Keeps the row's bean so a click starts a VoIP callback with that contact's name and phone
	 * and the user id from SPUtils.
	 */
	public class PhoneClickListener implements View.OnClickListener {

		private ShowContactsBean bean;

		public PhoneClickListener(ShowContactsBean bean) {
			this.bean= bean;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_callPhone:
				UCSCallHelper.callNumberByVoipCallback(bean.getName(),bean.getPhone(),SPUtils.getUserId());
				break;
			}
		}

	}

	/**
	 * Both branches find the match's start and end in allText through JYTextHelper. Any other
	 * search type leaves 0 to 0, an empty span. If setSpan throws on an invalid range, getView
	 * catches it and shows plain text.
	 */
	public SpannableStringBuilder getSearchContentChangeColor(Context context,
			String allText,String showSearchText, String searchText, int searchType) {
		int start = 0;
		int end = 0;
		// 定位搜索内容在文本中的位置
		switch (searchType) {
		case 1:
		case 2:
		case 4:
			start = JYTextHelper.getChineseCharStartPosition(allText, searchText);
			end = JYTextHelper.getChineseCharEndPosition(allText, searchText);
			break;
		case 0:
			start = JYTextHelper.getChineseCharStartPosition(allText, searchText);
			end = JYTextHelper.getChineseCharEndPosition(allText, searchText);
			break;
		}
		SpannableStringBuilder searchedContentText =new SpannableStringBuilder(allText);
		searchedContentText.setSpan(
				new ForegroundColorSpan(context.getResources().getColor(
						R.color.text_green)), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return searchedContentText;
	}
}
