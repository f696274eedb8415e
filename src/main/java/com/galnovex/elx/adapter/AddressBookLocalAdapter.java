/*
 * Shows a phone-contact list grouped under initial-letter headers. The static parseData sorts
 * contacts by their first pinyin key and folds keys outside AddressBookUtil.ZMS into "#". It then
 * inserts a header row (group id -2) before each group and records the row position of each key.
 * The adapter takes that flattened list, reports the keys and positions to zmCallback once during
 * construction, then binds header and contact rows in getView. The select and call icons on
 * contact rows both route through one click listener to the AddressBookItemClickListener.
 */
package com.galnovex.elx.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.view.JYViewHolder;
import com.garsalia.yyc.R;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.beans.LocalAddressBookVO;
import com.galnovex.elx.imp.AddressBookItemClickListener;
import com.galnovex.elx.imp.ExecuteCallback;
import com.galnovex.elx.util.AddressBookUtil;
import com.galnovex.elx.util.CommUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class AddressBookLocalAdapter extends BaseAdapter {
	
	Context context;
	/**
	 * Flattened rows from parseData in display order: header beans with group id -2 mixed with
	 * contact beans.
	 */
	List<AddressBookBean> records;
	AddressBookItemClickListener callback;
	/**
	 * Control whether contact rows show the select and call icons; showSelectIcon also turns on
	 * the selected-state check against selectTargetContacts.
	 */
	boolean showSelectIcon,showCallIcon;
    int mBorderRadius=0;
    String hostUserId=null;//当前用户的ID
	//已经被选定的联系人
	List<AddressBookBean> selectTargetContacts=null;
	
	public AddressBookLocalAdapter(LocalAddressBookVO data,
			Context _context,
			AddressBookItemClickListener _callback,
			ExecuteCallback zmCallback,
			boolean _showSelectIcon,
			boolean _showCallIcon,
			List<AddressBookBean> _selectTargetContacts,
			String _hostUserId){
		
		context = _context;
		callback = _callback;
		hostUserId=_hostUserId;
		showSelectIcon = _showSelectIcon;
		showCallIcon = _showCallIcon;
		 
    	records=data.getRecords();
    	List<String> pylists = data.getPylists();
    	Map<String,Integer> pys = data.getPys();
    	
    	// Hands the section keys, in display order, and the row index of each key's header to
    	// zmCallback; this is the only place they are reported.
    	zmCallback.callback(pylists, pys);
		
		this.selectTargetContacts = _selectTargetContacts;
	}
	
	/**
	 * 对本地通讯录的联系人数据按照名字首字母重新进行排序操作
	 */
    public static LocalAddressBookVO parseData(List<AddressBookBean> _records) {
    	// _records is sorted in place by Collections.sort, so the caller's list ends up in this
    	// order too; only the returned row list is new.
    	LocalAddressBookVO vo = new LocalAddressBookVO();
    	
    	List<AddressBookBean> records = new ArrayList<AddressBookBean>();
    	
    	Collections.sort(_records,
    			new Comparator<AddressBookBean>() {
					@Override
					public int compare(AddressBookBean result1, AddressBookBean result2) {
						// Keys not in ZMS compare as "#", so they all fall into one bucket; ties
						// inside a bucket fall back to the raw first-pinyin value, which orders
						// non-ZMS contacts among themselves by their own key.
						String p1 = AddressBookUtil.ZMS.contains(result1.getFirstPY())?result1.getFirstPY():"#";
						String p2 = AddressBookUtil.ZMS.contains(result2.getFirstPY())?result2.getFirstPY():"#";
						int c = p1.compareTo(p2);
						return c!=0?c:result1.getFirstPY().compareTo(result2.getFirstPY());
					}
    	});  
    	Map<String,Integer> pys = new HashMap<String,Integer>();
    	List<String> pylists = new ArrayList<String>();
    	
    	AddressBookBean bean;
    	// Last contact added, so the row just before a new header can be marked as the end of its
    	// section.
    	AddressBookBean topbean=null;
    	for(Iterator<AddressBookBean> it=_records.iterator();it.hasNext();){
    		bean = it.next();
    		
    		String firstPY = bean.getFirstPY();

    		if(!AddressBookUtil.ZMS.contains(firstPY)){
    			firstPY="#";
    		}

    		// First contact with a new key: the header's index is the size of records before the
    		// header is added. Example: contacts A1, A2, B1 give rows [A header, A1, A2, B header,
    		// B1], pys {A=0, B=3}, pylists [A, B], and A2 gets itemBgType 1.
    		if(!pys.containsKey(firstPY)){
    			pys.put(firstPY, records.size());
    			pylists.add(firstPY);
    			
    			AddressBookBean pyvo = new AddressBookBean();
    			pyvo.setFirstPY(firstPY);
    			// Group id -2 is what getView checks to draw a header row; the row id comes from
    			// the clock in milliseconds.
    			pyvo.setGroupId(-2);
    			pyvo.setId(Calendar.getInstance().getTimeInMillis());
    			records.add(pyvo);
    			
    			if(topbean!=null){
    				// Marks the previous section's last contact so getView gives it a plain white
    				// background instead of the divider-style drawable.
    				topbean.setItemBgType(1);
    			}
    		}

    		records.add(bean);

    		
    		topbean=bean;
		}
    	vo.setRecords(records);
    	vo.setPylists(pylists);
    	vo.setPys(pys);
    	return vo;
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
		AddressBookBean bean = records.get(pos);

		// A recycled row is reused when given; every view below is reset on each call so nothing
		// from the previous bean stays visible.
		if(convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.n_addressbook_local_item, null);
		}
		
		TextView comm_listitem_date = JYViewHolder.get(convertView, R.id.comm_listitem_singdate);
		View  comm_listitem_content = JYViewHolder.get(convertView, R.id.comm_listitem_content);
		
		TextView addressbok_listitem_icon =  JYViewHolder.get(convertView, R.id.addressbok_listitem_icon);
		
		TextView addressbok_listitem_name =  JYViewHolder.get(convertView, R.id.addressbok_listitem_name);
		TextView addressbok_listitem_phone =  JYViewHolder.get(convertView, R.id.addressbok_listitem_phone);
		TextView addressbok_listitem_bumen =  JYViewHolder.get(convertView, R.id.addressbok_listitem_bumen);
		TextView addressbok_listitem_admin_textview =  JYViewHolder.get(convertView, R.id.addressbok_listitem_admin_textview);
		ImageView addressbook_select_icon_imageview =  JYViewHolder.get(convertView, R.id.n_addressbook_select_icon_imageview);
		View n_addressbook_call_icon_imageview =  JYViewHolder.get(convertView, R.id.n_addressbook_call_icon_imageview);
		
		// Header rows only show the key text and hide the whole contact block.
		if(-2==bean.getGroupId()){
			comm_listitem_date.setText(bean.getFirstPY());
			comm_listitem_date.setVisibility(View.VISIBLE);
			comm_listitem_content.setVisibility(View.GONE);
		}else{
			// The avatar circle colour is derived from the phone number; mutate() gives this
			// drawable its own state so the colour filter does not tint other uses of the same
			// resource.
			int color = CommUtil.getColor(bean.getPhone());
			Drawable c = context.getResources().getDrawable(R.drawable.n_addressbook_round_bg).mutate();
			c.setColorFilter(color, PorterDuff.Mode.SRC_OVER);

			comm_listitem_date.setVisibility(View.GONE);
			comm_listitem_content.setVisibility(View.VISIBLE);
			String icontext=bean.getUserName();
			
			int manageType = bean.getManageType();
			// The avatar text is the first character of the user name; a null or empty name is
			// passed through unchanged.
			if(icontext!=null && icontext.length()>=1)
				icontext=String.valueOf(icontext.charAt(0));

			addressbok_listitem_icon.setText(icontext);	
			addressbok_listitem_icon.setBackgroundDrawable(c);
		
			// Manage types 0 and 1 each show a badge with their own text and colour; any other
			// value hides the badge.
			if(0==manageType){//管理员
				addressbok_listitem_admin_textview.setVisibility(View.VISIBLE);
				addressbok_listitem_admin_textview.setText(R.string.n_useradmin_zgly);
				Drawable cc = context.getResources().getDrawable(R.drawable.n_fqhh_btn_selector).mutate();
				cc.setColorFilter(context.getResources().getColor(R.color.n_useradmin_zgly_color), PorterDuff.Mode.SRC_OVER);
				addressbok_listitem_admin_textview.setBackground(cc);
			}else if(1==manageType){//分管理员
				addressbok_listitem_admin_textview.setVisibility(View.VISIBLE);
				addressbok_listitem_admin_textview.setText(R.string.n_useradmin_fgly);
				Drawable cc = context.getResources().getDrawable(R.drawable.n_fqhh_btn_selector).mutate();
				cc.setColorFilter(context.getResources().getColor(R.color.n_useradmin_fgly_color), PorterDuff.Mode.SRC_OVER);
				addressbok_listitem_admin_textview.setBackground(cc);
			}else{
				addressbok_listitem_admin_textview.setVisibility(View.GONE);
			}
			
			addressbok_listitem_name.setText(bean.getUserName());
			addressbok_listitem_phone.setText(bean.getPhone());
			
			// The row whose phone equals hostUserId gets no select icon, and its tags and
			// listeners are cleared so a recycled view cannot still fire with another contact's
			// bean; getPhone() must be non-null here.
			if( bean.getPhone().equals(hostUserId)){
			   addressbook_select_icon_imageview.setVisibility(View.INVISIBLE);
			   addressbook_select_icon_imageview.setTag(null);
			   n_addressbook_call_icon_imageview.setTag(null);
			   addressbook_select_icon_imageview.setOnClickListener(null);
			   n_addressbook_call_icon_imageview.setOnClickListener(null);
			}else{
				addressbook_select_icon_imageview.setVisibility(showSelectIcon?View.VISIBLE:View.GONE);
			    // The bean rides on both icons' tags; clickListener reads it back from whichever
			    // view was tapped.
			    addressbook_select_icon_imageview.setTag(bean);
			    n_addressbook_call_icon_imageview.setTag(bean);
			    addressbook_select_icon_imageview.setOnClickListener(clickListener);
			    n_addressbook_call_icon_imageview.setOnClickListener(clickListener);
			}
			
			//判断当前联系人是否是已经被选定的联系人
			if(showSelectIcon){
				// Matches by phone number with a linear scan, so selectTargetContacts must be
				// non-null whenever showSelectIcon is true.
				boolean isselect = false;
				for (AddressBookBean tb : selectTargetContacts) {
					if(tb.getPhone().equals(bean.getPhone())){
						isselect=true;
						break;
					}
				}
				addressbook_select_icon_imageview.setSelected(isselect);
			}
			n_addressbook_call_icon_imageview.setVisibility(showCallIcon?View.VISIBLE:View.GONE);
		}
		
		// The last row and any section end get a white background; all other rows get the
		// divider-style background. Header rows pass through here too, though their content block
		// is hidden.
		if ((pos != records.size() - 1) && bean.getItemBgType()!=1) {
			comm_listitem_content.setBackgroundResource(R.drawable.n_communicationhistory_content_item_bg);
		} else {
			comm_listitem_content.setBackgroundResource(R.color.white);
		}

		return convertView;
	}
	
    /**
     * One listener shared by every row; the tapped view's id chooses between select and call, and
     * the bean comes from its tag.
     */
    OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			
			if(view.getId()==R.id.n_addressbook_select_icon_imageview){
				// Passes the state the icon would switch to, the inverse of its current selected
				// flag; the view itself is not toggled here and is redrawn from
				// selectTargetContacts on the next bind.
				callback.selectContact(view.getTag(), view,!view.isSelected());
			}else if(view.getId()==R.id.n_addressbook_call_icon_imageview){
				callback.callContact(view.getTag(), view);
			}
			
		}
	};
	
}
