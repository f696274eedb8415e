/*
 * Shows the contacts of the selected enterprise, either as a flat list with a letter index or as
 * expandable groups. loadEpr queries the local database on the application executor, builds
 * display beans off the UI thread, and sends a Message to a Handler that installs the matching
 * adapter (what 1 for the flat list, what 2 for groups). showSelectEpr opens a popup of
 * enterprises read from SPUtils, and picking one calls loadEpr again and updates the title.
 * onCreateView must run before loadEpr or showSelectEpr, since both use the views it looks up.
 * expandGroupIndex is shared between the expand listener and the grouped reload, so the last
 * opened group is reopened after a reload.
 */
package com.galnovex.elx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.garsalia.frame.JYApplication;
import com.garsalia.yyc.R;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.util.SPUtils;
import com.galnovex.elx.activity.AddressBookToolActivity;
import com.galnovex.elx.adapter.AddressBookGroupAdapter;
import com.galnovex.elx.adapter.AddressBookLocalAdapter;
import com.galnovex.elx.adapter.AddressBookSelectEPRAdapter;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.beans.AddressBookDBBean;
import com.galnovex.elx.beans.AddressBookGroupBean;
import com.galnovex.elx.beans.EprInfoBean;
import com.galnovex.elx.beans.LocalAddressBookVO;
import com.galnovex.elx.imp.AddressBookItemClickListener;
import com.galnovex.elx.imp.ExecuteCallback;
import com.galnovex.elx.util.AddressBookUtil;
import com.galnovex.elx.util.BitmapCache;
import com.galnovex.elx.util.CommUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 按企业分组显示通讯录
 *
 */
public class AddressBookEPRFragment extends BaseFragment{

    /**
     * Holds the letter index built by AddressBookUtil for the flat list; it is hidden while the
     * grouped view is shown.
     */
    LinearLayout zmlayout = null;
	/**
	 * Shows the tapped index letter for 500 ms over the list.
	 */
	TextView tiptextview = null;
	View n_addressbook_epr_name_layout = null;
	LinearLayout n_addressbook_epr_content_layout = null;
	WindowManager windowManager = null; 
	TextView n_addressbook_group_name_textview = null;//EPR名字
	ListView n_epr_addressbook_list_type_listview = null;//列表型通讯录
	ExpandableListView n_epr_addressbook_group_type_listview = null;//分组型通讯录
	/**
	 * Typed as BaseAdapter; loadEpr puts an AddressBookLocalAdapter here when the flat list is
	 * shown.
	 */
	BaseAdapter erpTypeListviewAdapter =  null;//通讯录列表数据适配器
	AddressBookGroupAdapter groupTypeListviewAdapter = null;//通讯录组数据适配器
	private Activity context = null;
	/**
	 * showSelectIcon and showCallIcon are passed unchanged to both list adapters.
	 */
	boolean showSelectIcon = false;
	boolean showCallIcon = false;
	/**
	 * Chosen in the popup callback: true only reloads the list, false also saves the choice and
	 * refreshes other fragments.
	 */
	boolean updateSelectEpr = false;//变更当前选择的EPR
	/**
	 * Set in onCreateView from the logged-in user and passed to both adapters.
	 */
	String hostUserId=null;
	
	
	/**
	 * Passed to both adapters, which call it when a contact row is used.
	 */
	AddressBookItemClickListener callback = null;
	
	//当前选择成员id列表
	List<AddressBookBean> selectTargetContacts = null;
	   
	/**
	 * Does nothing until the grouped view has been shown once, because the adapter is only created
	 * in the what 2 branch.
	 */
	public void refreshGroupAdapter(){
		if(groupTypeListviewAdapter != null){
			groupTypeListviewAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 选择某个成员后是否成员选择列表 
	 */
	boolean isSelectChange = true;
	
	/**
	 * 通讯录列表构造函数
	 * @param _context
	 * @param _showSelectIcon
	 * @param _updateSelectEpr
	 * @param _isSelectChange
	 * @param _callback
	 * @param _selectTargetContacts
	 */
	public AddressBookEPRFragment(Activity _context
			,boolean _showSelectIcon
			,boolean _updateSelectEpr
			,boolean _isSelectChange,boolean _showCallIcon
			,AddressBookItemClickListener _callback
			,List<AddressBookBean> _selectTargetContacts){
		// Only stores the arguments; no views exist until onCreateView. selectTargetContacts is
		// the same list object the caller passed, and both adapters receive that reference.
		this.context = _context;
		this.showSelectIcon = _showSelectIcon;
		this.callback = _callback;
		this.selectTargetContacts = _selectTargetContacts;
		this.updateSelectEpr = _updateSelectEpr;
		this.isSelectChange = _isSelectChange;
		this.showCallIcon=_showCallIcon;
	}
	
	/**
	 * Starts at -1, meaning no group has been opened yet; the grouped reload passes it to
	 * expandGroup inside a try that ignores any exception.
	 */
	int expandGroupIndex = -1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.n_addressbook_erp_layout, null);
		n_addressbook_epr_name_layout = findView(R.id.n_addressbook_epr_name_layout);//选择EPR视图块
		n_addressbook_epr_content_layout = (LinearLayout) findView(R.id.n_addressbook_epr_content_layout);//内容视图块
		n_addressbook_group_name_textview = findTextView(R.id.n_addressbook_group_name_textview);//EPR名字
		n_epr_addressbook_list_type_listview = ((ListView) findView(R.id.n_epr_addressbook_list_type_listview));//通讯录列表显示类型List
		n_epr_addressbook_group_type_listview = ((ExpandableListView) findView(R.id.n_epr_addressbook_group_type_listview));//通讯录列表显示类型组
		zmlayout = (LinearLayout) findView(R.id.zmlayout);
		tiptextview = (TextView) findView(R.id.tiptextview);
		// The title is filled from the last selected enterprise as soon as the views are found.
		windowManager = context.getWindowManager(); 
		EprInfoBean lastepr = AddressBookSelectEPRAdapter.getLastSelectCompay();
		n_addressbook_group_name_textview.setText(lastepr.getCompany());
        String eprids = JYApplication.getInstance().loginUserInfo().getEprIdString();
        hostUserId = JYApplication.getInstance().loginUserInfo().getUserId();
        Log.e("TAG","ERPIDS:"+eprids);
        // The picker is enabled only when the comma-separated id string has more than one entry,
        // e.g. "a,b" splits into 2 ids.
        if(!CommUtil.isEmpty(eprids)&&eprids.split(",").length>1){
            n_addressbook_epr_name_layout.setClickable(true);
            n_addressbook_epr_name_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    int[] location = new int[2];
                    n_addressbook_epr_name_layout.getLocationInWindow(location);
                    // The title row's window position is passed so the popup header can be placed
                    // over it.
                    showSelectEpr(location, n_addressbook_group_name_textview.getText().toString());
                }
            });
        }else{
        	// With one id or none, the arrow is hidden and the title row does not respond to
        	// clicks.
        	n_addressbook_epr_name_layout.findViewById(R.id.n_addressbook_group_child_select_btnview).setVisibility(View.GONE);
        	n_addressbook_epr_name_layout.setClickable(false);
        }
		// Long-press and expand listeners are set only when isSelectChange is true.
		if(isSelectChange){
			//长安列表Item,判断是否管理员，若是管理员则进入通讯录管理界面，否则忽略消息
			n_epr_addressbook_list_type_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> adapterView, View arg1,
							int pos, long arg3) {
                        // Only an enterprise admin (IsEprAdmin "2") opens AddressBookToolActivity
                        // with the pressed contact; for anyone else the press is still consumed by
                        // returning true.
                        EprInfoBean epr = AddressBookSelectEPRAdapter.getLastSelectCompay();
                        if(epr!=null&&"2".equals(epr.getIsEprAdmin())){
                            AddressBookBean bean = (AddressBookBean) adapterView.getAdapter().getItem(pos);
                            Intent it=new Intent(getActivity(),AddressBookToolActivity.class);
                            it.putExtra("currAddressBean",bean);
                            startActivity(it);
                        }
						return true;
					}
				});
			//长安列表Item,判断是否管理员，若是管理员则进入通讯录管理界面，否则忽略消息
			n_epr_addressbook_group_type_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view,
						int pos, long arg3) {
					 EprInfoBean epr = AddressBookSelectEPRAdapter.getLastSelectCompay();
                     if(epr!=null&&"2".equals(epr.getIsEprAdmin())){
                         // Only items that are AddressBookBean open the tool; other rows in the
                         // expandable list are ignored.
                         if(adapterView.getAdapter().getItem(pos) instanceof
                                 AddressBookBean){
                             AddressBookBean bean = (AddressBookBean) adapterView.getAdapter().getItem(pos);
                             Intent it=new Intent(getActivity(),AddressBookToolActivity.class);
                             it.putExtra("currAddressBean",bean);
                             startActivity(it);
                         }
                     }
					return true;
				}
			});
			n_epr_addressbook_group_type_listview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				
				@Override
				public void onGroupExpand(int arg0) {
					// Remembered so the what 2 branch can reopen the same group after the adapter
					// is replaced.
					expandGroupIndex = arg0;
				}
			});
		}
		// First load has no filter and uses the last selected enterprise.
		loadEpr(null,null);
		return mainView;
	}
	
	
	
	public void loadEpr(String st,EprInfoBean epr){
		// Empty or null filter text is kept as is, which avoids calling toLowerCase on null;
		// otherwise the text is lowercased, e.g. "AB" becomes "ab".
		final String text = CommUtil.isEmpty(st)?st:st.toLowerCase();
		// The no-argument Handler binds to the Looper of the calling thread, so loadEpr has to be
		// called on the UI thread, since handleMessage changes views.
		final Handler loadEprHandler = new Handler(){

			@Override
			public void handleMessage(android.os.Message msg) {
				if(msg.what==1){
					zmlayout.setVisibility(View.VISIBLE);
					tiptextview.setVisibility(View.GONE);
					// The adapter's callback receives the index letters in objects[0] and a
					// letter-to-row map in objects[1], which are used to build the side index.
					erpTypeListviewAdapter = new AddressBookLocalAdapter((LocalAddressBookVO)msg.obj
							,context
							,callback,new ExecuteCallback(){
							@Override
							public void callback(Object... objects) {
								final Map<String,Integer> zmsIndex = (HashMap<String,Integer>)objects[1];
								AddressBookUtil.getIndexView(zmlayout
										, (List<String>)objects[0]
										, context
										, new ExecuteCallback(){
									@Override
									public void onClick(Object... objects) {
										String zm = String.valueOf(objects[0]);
										tiptextview.setText(zm);
										// Scrolls so the first row of the tapped letter sits at
										// the top, then shows the letter and hides it 500 ms
										// later.
										n_epr_addressbook_list_type_listview.setSelectionFromTop(zmsIndex.get(zm), 0);
										tiptextview.setVisibility(View.VISIBLE);
										handler.postDelayed(new Runnable(){
											@Override
											public void run() {
												tiptextview.setVisibility(View.GONE);
											}
										}, 500);
									}
								});
							}
						},showSelectIcon,showCallIcon,selectTargetContacts,
                                hostUserId);
					n_epr_addressbook_list_type_listview.setVisibility(View.VISIBLE);
					n_epr_addressbook_group_type_listview.setVisibility(View.GONE);
					n_epr_addressbook_list_type_listview.setAdapter(erpTypeListviewAdapter);
				}else if(msg.what==2){
					// The letter index and tip are hidden because the grouped view has no index.
					zmlayout.setVisibility(View.GONE);
					tiptextview.setVisibility(View.GONE);
					groupTypeListviewAdapter = new AddressBookGroupAdapter(context, (List<AddressBookGroupBean>) msg.obj
							,callback,showSelectIcon,showCallIcon,selectTargetContacts
							,hostUserId);
					n_epr_addressbook_list_type_listview.setVisibility(View.GONE);
					n_epr_addressbook_group_type_listview.setVisibility(View.VISIBLE);
					n_epr_addressbook_group_type_listview.setAdapter(groupTypeListviewAdapter);
					// Expansion is posted so it runs after setAdapter has returned, on a later
					// pass of the UI queue.
					n_epr_addressbook_group_type_listview.post(new Runnable() {
						@Override
						public void run() {
							try {
								n_epr_addressbook_group_type_listview.expandGroup(expandGroupIndex);
							} catch (Exception e) {
							}
							
						}
					});
					
				}
			};
		};
		
		
		// The query and bean building run on the executor; results reach the UI only through
		// loadEprHandler.
		JYApplication.getInstance().executorService.submit(new Runnable(){
			public void run(){
				EprInfoBean eprInfoBean = epr;
				// A null epr means the enterprise last selected is used.
				if(epr==null){
					eprInfoBean = AddressBookSelectEPRAdapter.getLastSelectCompay();
				}
				final String lasteprId = eprInfoBean.getId();
				List<String> params = new ArrayList<String>();
				// The name, id and pinyin filter is added only when there is search text.
				if(!CommUtil.isEmpty(text)){
					// In String.format "%%" yields a literal "%", so text "ab" gives " and
					// (depName like '%ab%' or contactUserName like '%ab%' or contactUserId like
					// '%ab%'"; the parenthesis is closed after the pinyin match below.
					String likesql = " and (depName like '%%%s%%' or contactUserName like '%%%s%%' or contactUserId like '%%%s%%'";
					//转义单引号,防止拼接SQL出错
					String safeText = text.replace("'", "''");
					params.add(String.format(likesql, safeText,safeText,safeText,safeText));
					// Appends a pinyin match on contactUserpinyin, built by CommUtil.getPYSQL from
					// the escaped text, and closes the parenthesis.
					params.add(" OR "+CommUtil.getPYSQL(safeText,"contactUserpinyin")+")");
				}
				// Enterprise and user ids go through quoteLiteral, so a single quote is doubled,
				// e.g. O'Neil becomes O''Neil. Each fragment starts with " and", " OR" or " ORDER
				// BY", and the sort is added last.
				params.add(new StringBuilder(" and eprId = '").append(quoteLiteral(lasteprId)).append("'").toString());
				params.add(" and currUserId = '"+quoteLiteral(JYApplication.getInstance().loginUserInfo().getUserId())+"'");
				params.add(" ORDER BY depName asc");
				List<AddressBookDBBean> list = null;
				try {
					// If the query throws, list stays null, and both branches below then send an
					// empty result.
					list = (List<AddressBookDBBean>) DBManager.getInstance().list(AddressBookDBBean.class,params);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// The grouped view is used only when the enterprise has showType 2 and no search
				// text; any search falls back to the flat list.
				if(eprInfoBean.getShowType() == 2&&CommUtil.isEmpty(text)){//SHOWTYPE==2 展示分组类型个人通讯录
					List<AddressBookGroupBean> groupRecord = new ArrayList<AddressBookGroupBean>();
					// LinkedHashMap keeps groups in the order they first appear in rows sorted by
					// depName.
					Map<Long,List<AddressBookBean>> groupChildData=new LinkedHashMap<Long, List<AddressBookBean>>();
					Map<Long,AddressBookGroupBean> groupdata=new LinkedHashMap<Long, AddressBookGroupBean>();
					if(list!=null){
						//构造展示数据
						for(AddressBookDBBean bean:list){
							List<AddressBookBean> grouprecord = null;
							// The first row seen for a groupId creates that group's bean from its
							// childCount, depName and eprId; later rows only add contacts.
							if(groupChildData.containsKey(bean.getGroupId())){
								grouprecord =  groupChildData.get(bean.getGroupId());
							}else{
								grouprecord = new ArrayList<AddressBookBean>();
								groupChildData.put(bean.getGroupId(), grouprecord);
								AddressBookGroupBean groupbean = new AddressBookGroupBean();
								groupbean.setChildCount(bean.getChildCount());
								groupbean.setGroupName(bean.getDepName());
								groupbean.setEprId(bean.getEprId());
								groupbean.setId(bean.getGroupId());
								groupdata.put(bean.getGroupId(), groupbean);
							}
							AddressBookBean bookbean = new AddressBookBean();
							bookbean.setUserName(bean.getContactUserName());
							bookbean.setFirstPY(bean.getContactUserinitial());
							// Phone and userId both come from contactUserId.
							bookbean.setPhone(bean.getContactUserId());
							bookbean.setId(bean.getContactId());
							bookbean.setUserId(bean.getContactUserId());
							bookbean.setEprId(bean.getEprId());
							bookbean.setManageType(bean.getContactManageType());
                            bookbean.setGroupId((int)bean.getGroupId());
							bookbean.setGroupName(bean.getDepName());
							grouprecord.add(bookbean);
						}
						Set<Entry<Long,AddressBookGroupBean>> set=groupdata.entrySet();
						for(Entry<Long,AddressBookGroupBean> entry : set){
							List<AddressBookBean> childs = groupChildData.get(entry.getKey());
							if(childs==null || childs.size()==0){
								
							}else{
								// The collected contacts are attached to the group, which is added
								// to the result in insertion order.
								AddressBookGroupBean bean = entry.getValue();
								bean.setContactList(childs);
								groupRecord.add(bean);
							}
						}
					}
					// An empty group list is still sent, so the view switches to an empty grouped
					// list.
					Message msg = new Message();
					msg.obj = groupRecord;
					msg.what = 2;
					loadEprHandler.sendMessage(msg);
				} else {
					List<AddressBookBean> listRecord = new ArrayList<AddressBookBean>();
					if(list!=null){
						for(AddressBookDBBean bean:list){
							AddressBookBean bookbean = new AddressBookBean();
							bookbean.setUserName(bean.getContactUserName());
							bookbean.setFirstPY(bean.getContactUserinitial());
							bookbean.setPhone(bean.getContactUserId());
							bookbean.setId(bean.getContactId());
							bookbean.setUserId(bean.getContactUserId());
							bookbean.setEprId(bean.getEprId());
							bookbean.setManageType(bean.getContactManageType());
							bookbean.setGroupId((int)bean.getGroupId());
							bookbean.setGroupName(bean.getDepName());
							listRecord.add(bookbean);
						}
					}
					Message msg = new Message();
					// parseData turns the flat records into the LocalAddressBookVO that the what 1
					// branch gives to AddressBookLocalAdapter.
					msg.obj = AddressBookLocalAdapter.parseData(listRecord);
					msg.what = 1;
					loadEprHandler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * String.valueOf turns null into the text "null"; single quotes are doubled so the value fits
	 * inside a quoted SQL literal.
	 */
	private static String quoteLiteral(Object value){
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Kept between popup openings; if the stored string is empty, the list from the previous
	 * opening is reused.
	 */
	List<EprInfoBean> records = null; 
	//显示选择EPR
	public void showSelectEpr(
			int[] location,final String currEprName){
		// Reads the enterprise list stored as JSON under a tag built for the current user.
		String eprstr = SPUtils.getString(CommUtil.getCurrUserTag("CurrUserERPLIST"));
		if(!CommUtil.isEmpty(eprstr)){
			records = (List<EprInfoBean>) JSONArray.parseArray(eprstr,EprInfoBean.class);
		}
		// The popup opens only when there is more than one enterprise to choose from.
		if(records!=null&&records.size()>1){
			for(EprInfoBean bean : records){
				// The current enterprise is marked by matching company names, so every enterprise
				// with the same name is marked.
				if(currEprName.equals(bean.getCompany())){
					bean.setSelect(true);
				}else{
					bean.setSelect(false);
				}
			}
			final View dialogview = LayoutInflater.from(context).inflate(R.layout.n_addressbook_select_erp_dialog, null);
			LinearLayout n_dialog_layout = (LinearLayout) dialogview.findViewById(R.id.n_dialog_layout);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			// Places the popup header level with the title row, e.g. a window y of 300 with a bar
			// height of 75 gives a top margin of 225.
			param.topMargin = location[1]-CommUtil.getBarHeight(context);
			n_dialog_layout.setLayoutParams(param);
			((TextView)dialogview.findViewById(R.id.n_addressbook_group_name_textview)).setText(currEprName);
			((ImageView)dialogview.findViewById(R.id.n_addressbook_group_child_select_btnview)).setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.n_icon_addressbook_epr_group_select,context));
			n_dialog_layout.setSelected(true);
			ListView n_addressbook_epr_listview = (ListView) dialogview.findViewById(R.id.n_addressbook_epr_listview);
			final PopupWindow popupWindow=new PopupWindow(dialogview,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
			// A fully transparent background lets the screen behind the popup stay visible.
			ColorDrawable cd = new ColorDrawable(0x00000000);
			popupWindow.setBackgroundDrawable(cd);
			AddressBookSelectEPRAdapter adapter = new AddressBookSelectEPRAdapter(context, records, new ExecuteCallback(){
				@Override
				public void callback(Object... objects) {
					super.callback(objects);
					popupWindow.dismiss();
					EprInfoBean bean = (EprInfoBean) objects[0];
					//变更选择的EPR列表是否加载相应数据
					if(updateSelectEpr){
						loadEpr(null,bean);
					}else{
						ContactFragment contactFragment = (ContactFragment) getFM(). findFragmentByTag("AddressBookFragment");
						if(contactFragment!=null){
							//更新功能引导区域
							if("0".equals(bean.getManageType())){
								contactFragment.changeGuide(R.drawable.n_icon_caksclxr);
							}
							// Any exception from finding or refreshing the meeting and settings
							// fragments is ignored.
							try {
							MeetFragment mf=(MeetFragment)getFM(). findFragmentByTag(TAG_MeetFragment);
							mf.updatePersonMoney(null);
								
							SettingFragment settingFragment=(SettingFragment)getFM(). findFragmentByTag(TAG_SettingFragment);
							settingFragment.refrushInfo();
							} catch (Exception e) {
					
							}
						}
						// The choice is saved under a tag built for the current user before the
						// reload starts.
						SPUtils.setString(CommUtil.getCurrUserTag("CurrUserLASTERP"), JSON.toJSONString(bean));
						loadEpr(null,bean);
					}
					// Because loadEpr is asynchronous, the title changes before the new list
					// appears.
					n_addressbook_group_name_textview.setText(bean.getCompany());
				}
			});
			n_addressbook_epr_listview.setAdapter(adapter);
			// Focus and outside-touch settings are changed after the popup is shown, so update()
			// is called to apply them.
			popupWindow.showAtLocation(n_addressbook_epr_name_layout, Gravity.TOP, 0, 0);
			popupWindow.setFocusable(true);  
			popupWindow.setOutsideTouchable(true); 
			popupWindow.update();
			//点击关闭对话框
			dialogview.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					popupWindow.dismiss();
					return false;
				}
			});
		}
	}
	
	@Override
	public void load() {
	}
	@Override
	public void change(Bundle data) {
	}
	/**
	 * 刷新当前列表选择状态
	 */
	public void refreshListView(boolean showSelectIcon){
		//更新通讯录选择标识
		if(erpTypeListviewAdapter!=null){
			// The refresh is posted to the list view's queue, so it runs on the UI thread even
			// when refreshListView is called from another thread.
			n_epr_addressbook_list_type_listview.post(new Runnable() {
				@Override
				public void run() {
					erpTypeListviewAdapter.notifyDataSetChanged();
				}
			});
		}
		// The grouped adapter is refreshed the same way, but only if it has been created.
		if(groupTypeListviewAdapter!=null){
			n_epr_addressbook_group_type_listview.post(new Runnable() {
				@Override
				public void run() {
					groupTypeListviewAdapter.notifyDataSetChanged();
				}
			});
			
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
	}
	
}
