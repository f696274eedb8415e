/*
 * Shows companies as a single-choice list. Tapping a row clears every bean's select flag, marks
 * the tapped bean, redraws the list, then passes that bean to the ExecuteCallback. The static
 * getLastSelectCompay rebuilds the current company from a JSON string stored through SPUtils. When
 * no string is stored, it falls back to the first entry of the comma-separated lists in the login
 * user info.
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

import com.alibaba.fastjson.JSON;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.view.JYViewHolder;
import com.garsalia.yyc.R;
import com.garsalia.yyc.util.SPUtils;
import com.galnovex.elx.beans.EprInfoBean;
import com.galnovex.elx.imp.ExecuteCallback;
import com.galnovex.elx.util.CommUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressBookSelectEPRAdapter extends BaseAdapter {
	
	List<EprInfoBean> records=new ArrayList<EprInfoBean>();
	Context context=null;
	LayoutInflater layoutInflater=null;
	ExecuteCallback callback=null;
	
	/**
	 * Preference key names; TAG_CurrUserLASTERP is passed through CommUtil.getCurrUserTag before
	 * it is read below.
	 */
	public static final String TAG_CurrUserERPLIST = "CurrUserERPLIST";
	public static final String TAG_CurrUserLASTERP = "CurrUserLASTERP";
	public static final String TAG_LoadEPRLastSynchDateTime = "loadEPRLastSynchDateTime";

	public AddressBookSelectEPRAdapter(Context _context,
			List<EprInfoBean> _records,ExecuteCallback _callback){
		context = _context;
		callback=_callback;
		records=_records;
		layoutInflater = LayoutInflater.from(context);
	}
	
	/**
	 * 获取上次缓存的信息
	 */
	public static  EprInfoBean getLastSelectCompay(){
		// Returns the cached company. When its manage type is "-1", not yet known, that type is
		// first refreshed from the login info. With nothing cached, the first company in the
		// login info is used. Never returns null: with no ids or company names the bean is
		// empty.
		String lastselectepr = SPUtils.getString(CommUtil.getCurrUserTag(TAG_CurrUserLASTERP));

		EprInfoBean bean;
		
		if(!CommUtil.isEmpty(lastselectepr)){
			bean =JSON.parseObject(lastselectepr, EprInfoBean.class);
			// ids and types are parallel comma-separated lists, so the type at the position of the
			// bean's id is taken. Example: ids "11,22", types "0,2" and id "22" give index 1 and
			// type "2".
			if("-1".equals(bean.getManageType())){
				String userEprMangerType = JYApplication.getInstance().loginUserInfo().getManageType();
				if(!CommUtil.isEmpty(userEprMangerType)){
					String[] ids=JYApplication.getInstance().loginUserInfo().getEprIdString().split(",");
					String[] types = userEprMangerType.split(",");
					if(ids.length==types.length){
						//找出当前的选中位置
						int index=0;
						for (String id : ids) {
							if(id.equals(bean.getId())){
								break;
							}else{
								index++;
							}
						}
						// When the id is absent, the loop ends with index equal to ids.length,
						// types[index] throws, and the exception is swallowed, so the type stays
						// "-1".
						try {
							bean.setManageType(types[index]);
						} catch (Exception ex) {
							//不设置就可以了，不做处理
						}
					}
				}
			}
			return bean;
		}

		String ids=JYApplication.getInstance().loginUserInfo().getEprIdString();
		String companynames=JYApplication.getInstance().loginUserInfo().getCompanyName();
		
		String eprshowtypes = JYApplication.getInstance().loginUserInfo().getEprShowType();
		String isEprAdmin=JYApplication.getInstance().loginUserInfo().getIsEprAdmin();
		String managerType=JYApplication.getInstance().loginUserInfo().getManageType();//身份管理员
		
		bean = new EprInfoBean();
		// Takes the first entry of each comma list; with ids "11,22" and names "A,B" the bean gets
		// id 11 and company A. Show type, admin flag and manage type are set only when their own
		// lists are non-empty.
		if(!CommUtil.isEmpty(ids) && !CommUtil.isEmpty(companynames)){
			bean.setCompany(companynames.split(",")[0]);
			bean.setId(ids.split(",")[0]);
			if(!CommUtil.isEmpty(eprshowtypes))
				bean.setShowType(Integer.parseInt(eprshowtypes.split(",")[0]));
			
			if(!CommUtil.isEmpty(isEprAdmin)){
				bean.setIsEprAdmin(isEprAdmin.split(",")[0]);
			}
			
			if(!CommUtil.isEmpty(managerType)){
				bean.setManageType(managerType.split(",")[0]);
			}
		}

		return bean;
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
		
		EprInfoBean bean = records.get(pos);
		
		if(localView==null){
			localView= layoutInflater.inflate(R.layout.n_addressbook_select_erp_group_child_item, null);
		}

		TextView n_addressbook_group_child_name_textview =  JYViewHolder.get(localView, R.id.n_addressbook_group_child_name_textview);
		ImageView n_addressbook_group_child_select_btnview =  JYViewHolder.get(localView, R.id.n_addressbook_group_child_select_btnview);
		View n_addressbook_group_child_layout =  JYViewHolder.get(localView, R.id.n_addressbook_group_child_layout);
		
		
	    n_addressbook_group_child_name_textview.setText(bean.getCompany());
	    // The bean's select flag drives both the name's selected state and whether the check icon
	    // shows.
	    n_addressbook_group_child_name_textview.setSelected(bean.getSelect());
	    n_addressbook_group_child_select_btnview.setVisibility(bean.getSelect()?View.VISIBLE:View.GONE);
	    

	  //判断是否最后一个
		if (pos == records.size() - 1) {
			// Only the last row drops the divider-style background.
			n_addressbook_group_child_layout.setBackgroundResource(R.color.white);
		} else {
			n_addressbook_group_child_layout.setBackgroundResource(R.drawable.n_communicationhistory_content_item_bg);
		}
		
	    
	    // A new listener is set on each bind and captures pos, so a recycled view always acts on
	    // the row it currently shows.
	    localView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Clearing every flag first leaves exactly one bean selected; the redraw happens
				// before the callback runs.
				for (EprInfoBean eprInfoBean : records) {
					eprInfoBean.setSelect(false);
				}
				
				//先进行选择
				records.get(pos).setSelect(true);
				AddressBookSelectEPRAdapter.this.notifyDataSetChanged();
				callback.callback(records.get(pos));
			}
	    });
	    
	    
	    return localView;
	}

}
