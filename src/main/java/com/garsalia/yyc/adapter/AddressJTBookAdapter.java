/*
 * Fills a flat contact list from its own copy of the caller's contacts. Each row has an optional
 * letter header, a name-initial badge or avatar bitmap, a display number, a department line and an
 * optional trailing check or phone icon. The flags set by the constructors and the show/hide
 * methods are read on every getView, so they take effect on rows drawn afterwards. When a bean
 * carries search text, the matched part of its number or name is colored through
 * getSearchContentChangeColor. Check marks mirror LoadAddressBookUtils.selectedMap, a static map
 * that selectItem toggles and that the expandable adapter also uses.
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
import com.garsalia.yyc.util.LoadAddressBookUtils;

import java.util.ArrayList;

/**
 * 通讯录列表
 */
public class AddressJTBookAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ShowContactsBean> mContacts = new ArrayList<ShowContactsBean>();
	/**
	 * 是否选人显示Check
	 */
	private boolean isCheck = false;
	
	/**
	 * 是否隐藏字母
	 */
	private boolean isHideLetter;
	
	/**
	 * 是否显示图片(头像)
	 */
	private boolean isShowIcon;
	
	/**
	 * 是否显示拨打电话图标
	 */
	private boolean isShowPhoneIcon;
	
	/**
	 * 显示号码类型
	 */
	private int showNumberType = 112;

	public AddressJTBookAdapter(Context context) {
		mContext = context;
	}

	public AddressJTBookAdapter(Context context, boolean isCheck) {
		mContext = context;
		this.isCheck = isCheck;
	}
	
	public void showPhoneIcon(){
		isShowPhoneIcon = true;
	}

	public void setShowIcon() {
		this.isShowIcon = true;
	}

	public void setShowNumberType(int showNumberType) {
		this.showNumberType = showNumberType;
	}

	public void refreshContacts(ArrayList<ShowContactsBean> lists) {
		// The copy is taken before clearing because a caller may pass the list from
		// getAllContacts, which is mContacts itself; clearing first would empty the source and
		// leave no rows.
		ArrayList<ShowContactsBean> copy = new ArrayList<ShowContactsBean>(lists);
		this.mContacts.clear();
		this.mContacts.addAll(copy);
		this.notifyDataSetChanged();
	}
	
	public void hideLetter() {
		isHideLetter = true;
	}
	
	public ShowContactsBean getCurrSelected(int position) {
		return mContacts.get(position);
	}
	
	public ArrayList<ShowContactsBean> getAllContacts(){
		// Returns the live backing list, not a copy; edits to it appear only after the next
		// notifyDataSetChanged.
		return this.mContacts;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.book_list_item_layout,
					null);
		}
		TextView tv_icon = JYViewHolder.get(convertView, R.id.tv_icon);
		ImageView iv_icon = JYViewHolder.get(convertView, R.id.iv_icon);

		TextView tvLetterName = JYViewHolder.get(convertView,
				R.id.tv_letter_name);

		TextView tvName = JYViewHolder.get(convertView, R.id.tv_name);
		TextView tvMobile = JYViewHolder.get(convertView, R.id.tv_mobile);
		TextView tv_office = JYViewHolder.get(convertView, R.id.tv_office);

		ShowContactsBean data = mContacts.get(position);
		// A header shows on the first row and wherever the initial differs from the previous
		// row's: with initials A, A, B the headers appear on rows 0 and 2 only.
		if(!isHideLetter){
			if (0 == position) {
				tvLetterName.setVisibility(View.VISIBLE);
				tvLetterName.setText(data.getInitial());
			} else if (data.getInitial().equals(
					mContacts.get(position - 1).getInitial())) {
				tvLetterName.setVisibility(View.GONE);
			} else {
				tvLetterName.setVisibility(View.VISIBLE);
				tvLetterName.setText(data.getInitial());
			}
		}

		// With the avatar flag the bitmap replaces the text badge; otherwise the badge shows the
		// name's first character, or nothing when the name is null or empty.
		if (isShowIcon) {
			iv_icon.setVisibility(View.VISIBLE);
			tv_icon.setVisibility(View.GONE);
			Bitmap userIcon = JYTools.displayIcon(mContext, data.getUserId());
			iv_icon.setImageBitmap(userIcon);
		} else {
			iv_icon.setVisibility(View.GONE);
			tv_icon.setVisibility(View.VISIBLE);
			String name = data.getName();
			if (TextUtils.isEmpty(name)) {
				tv_icon.setText("");
			} else {
				tv_icon.setText(name.substring(0, 1));
			}
		}
		// The true argument gives the number for display, while the selection key below is built
		// with false.
		String showNumber = LoadAddressBookUtils.getShowNumber(
				showNumberType, data, true);
		if (!TextUtils.isEmpty(data.getSearchText())) {
			JYLog.println(data.getSearchText() + "----"
					+ data.getSearchType() + " -- " + data.getName() + " -- "
					+ data.getPinyin());
			// Type 0 highlights the matched part of the number; 1, 2 and 4 highlight the name. If
			// building the span throws, the row falls back to the plain name and number.
			switch (data.getSearchType()) {
			case 0:
				SpannableStringBuilder mobileText;
				try {
					mobileText = getSearchContentChangeColor(mContext,
							showNumber, showNumber, data.getSearchText(),
							0);
					tvMobile.setText(mobileText);
					tvName.setText(data.getName());
				} catch (Exception e) {
					tvName.setText(data.getName());
					tvMobile.setText(showNumber);
				}
				break;
			case 1:
			case 2:
			case 4:
				SpannableStringBuilder nameText;
				try {
					nameText = getSearchContentChangeColor(mContext,
							data.getName(), data.getPinyin(),
							data.getSearchText(), data.getSearchType());
					tvName.setText(nameText);
					tvMobile.setText(showNumber);
				} catch (Exception e) {
					tvName.setText(data.getName());
					tvMobile.setText(showNumber);
				}			
				break;
			default:
				break;
			}
		} else {
			tvName.setText(data.getName());
			tvMobile.setText(showNumber);
		}
		tv_office.setText(data.getDepName());

		if (isCheck) {
			ImageView btn_check = JYViewHolder.get(convertView,
					R.id.btn_check);
			// This key must be built the same way as the key handed to selectItem, or a selected
			// contact shows unchecked.
			boolean bool = LoadAddressBookUtils.selectedMap
					.containsKey(LoadAddressBookUtils.getShowNumber(
							showNumberType, data, false));
			if (bool) {
				btn_check.setBackgroundResource(R.drawable.cb_checked);
			} else {
				btn_check
						.setBackgroundResource(R.drawable.cb_unchecked_disable);
			}
			btn_check.setVisibility(View.VISIBLE);
		}
		
		if(isShowPhoneIcon){
			// Reuses the btn_check view and runs after the check branch, so with both flags set
			// the phone icon wins.
			ImageView btn_check = JYViewHolder.get(convertView,
					R.id.btn_check);
			btn_check.setBackgroundResource(R.drawable.icon_voip);
			btn_check.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * check选择人员
	 * 
	 * @param key
	 * @param child
	 */
	public void selectItem(String key, ShowContactsBean child) {
		// An existing key is removed, a new one stored with its bean, then every row is redrawn to
		// update its check mark.
		if (LoadAddressBookUtils.selectedMap.containsKey(key)) {
			LoadAddressBookUtils.selectedMap.remove(key);
		} else {
			LoadAddressBookUtils.selectedMap.put(key, child);
		}
		notifyDataSetChanged();
	}


	/**
	 * 搜索内容转换颜色
	 * 
	 * @param matcherName
	 * @return
	 */
	public SpannableStringBuilder getSearchContentChangeColor(Context context,
			String matcherName, String unicodeString, String message,
			int searchType) {
		// The highlight spans JYTextHelper's start to end position of message within matcherName;
		// any unlisted search type leaves both at 0, giving an empty span. setSpan throws for a
		// range outside the text, which is why callers catch exceptions.
		int startPosition = 0;
		int endPosition = 0;
		switch (searchType) {
		case 0:
			startPosition = JYTextHelper.getChineseCharStartPosition(
					matcherName, message);
			endPosition = JYTextHelper.getChineseCharEndPosition(matcherName,
					message);
			break;
		case 1:
		case 4:
		case 2:
			startPosition = JYTextHelper.getChineseCharStartPosition(
					matcherName, message);
			endPosition = JYTextHelper.getChineseCharEndPosition(matcherName,
					message);
			break;
		}
		SpannableStringBuilder spannableString = new SpannableStringBuilder(
				matcherName);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_green));
		spannableString.setSpan(foregroundColorSpan, startPosition, endPosition,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

}
