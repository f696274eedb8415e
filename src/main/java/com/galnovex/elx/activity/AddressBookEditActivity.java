/*
 * Lets the user add a contact, or rename and regroup an existing one, under the currently selected
 * enterprise, then syncs the result to the server and the local contact table. onCreate reads the
 * contact passed in the intent and the last selected enterprise, fills the form, then requests the
 * enterprise's groups. That request fills groupRecords and selectGroup, which the group picker
 * popup and both submit paths read. Submitting is refused until selectGroup is set. A successful
 * add or edit writes the local database, broadcasts a change and closes the screen, and each
 * server or parse failure also closes it.
 */
package com.galnovex.elx.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetRequest;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.R;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.util.SPUtils;
import com.galnovex.elx.adapter.AddressBookSelectEPRAdapter;
import com.galnovex.elx.adapter.AddressBookSelectGroupAdapter;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.beans.AddressBookDBBean;
import com.galnovex.elx.beans.AddressBookGroupBean;
import com.galnovex.elx.beans.EditSelectGroup;
import com.galnovex.elx.beans.EprInfoBean;
import com.galnovex.elx.imp.ExecuteCallback;
import com.galnovex.elx.util.BitmapCache;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.util.LogUtil;
import com.galnovex.elx.view.HintEditText;
import com.galnovex.elx.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class AddressBookEditActivity extends BaseActivity implements OnClickListener {

	Handler mainHandler = new Handler();

	/**
	 * Contact passed under the "currAddressBean" extra; null means a brand-new contact, and a
	 * group name of "loc" means a local contact being added rather than edited.
	 */
	AddressBookBean currAddressBean = null;
	
	/**
	 * Enterprise whose id goes into every request; it must be non-null when onCreate calls
	 * mobileGetAllDeparts, because its id is read there without a check.
	 */
	EprInfoBean currEpr = null;
	
	/**
	 * Null until the group request succeeds, and showSelectGroup does nothing while it is null;
	 * once filled, its last entry is the ungrouped entry with id 0.
	 */
	List<EditSelectGroup> groupRecords = null;
	
	TitleView n_title_fragment = null;
	
	HintEditText name_edittext = null;
	
	HintEditText phone_edittext = null;
	
	TextView n_curraddressbook_group_name_textview = null;
	
	/**
	 * Group the contact will be saved under, set by the server match, the ungrouped fallback or a
	 * pick in the popup; submit checks it for null.
	 */
	EditSelectGroup selectGroup = null;
	
	View n_addressbook_group_child_select_btnview = null;

	TextView n_addressbook_group_name_textview = null;
	
	View group_layout = null;
	
	View n_addressbook_group_select_imageview = null;
	
	/**
	 * Holds the send-message toggle and is made visible only in the two add modes.
	 */
	View select_sms_layout = null;

	View n_submit_button = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_layout_edit_address);
		JYApplication.getInstance().addActivity(this);
		
		// Null when the caller passed no contact, which selects the new-contact branch below.
		currAddressBean = (AddressBookBean) getIntent().getSerializableExtra("currAddressBean");
		currEpr = AddressBookSelectEPRAdapter.getLastSelectCompay();
		
		n_title_fragment = (TitleView) findView(R.id.n_title_fragment);
		
		name_edittext = (HintEditText) findView(R.id.name_edittext);
		
		phone_edittext = (HintEditText) findView(R.id.phone_edittext);

		Log.e("TAG", "EPR LIST:"+SPUtils.getString(CommUtil.getCurrUserTag("CurrUserERPLIST")));

		n_curraddressbook_group_name_textview = (TextView) findView(R.id.n_curraddressbook_group_name_textview);
 		
		n_addressbook_group_child_select_btnview = findView(R.id.n_addressbook_group_child_select_btnview);
		
		n_addressbook_group_name_textview = (TextView) findView(R.id.n_addressbook_group_name_textview);
		
		group_layout = findView(R.id.group_layout);
		
		n_addressbook_group_select_imageview = findView(R.id.n_addressbook_group_select_imageview);

		select_sms_layout = findView(R.id.select_sms_layout);

		n_submit_button = findView(R.id.n_submit_button);
		
		n_title_fragment.setBackClickLisntener(onClickListener);
		group_layout.setOnClickListener(onClickListener);
		n_addressbook_group_select_imageview.setOnClickListener(onClickListener);
		n_submit_button.setOnClickListener(onClickListener);
		
		if(currAddressBean != null){
			// A "loc" contact keeps its name and phone but is submitted through addContact, so it
			// gets the add title and the message toggle.
			if("loc".equals(currAddressBean.getGroupName())){
				n_title_fragment.setTitleText(R.string.n_local_add_epraddressbook);
				select_sms_layout.setVisibility(View.VISIBLE);
			}else{
				n_title_fragment.setTitleText(R.string.n_edit_epraddressbook);
				n_addressbook_group_name_textview.setText(currAddressBean.getGroupName());
                Log.e("TAG","NAME:"+currAddressBean.getGroupName());
			}
			name_edittext.setText(currAddressBean.getUserName());
			// The phone field is locked whenever a contact is passed in, and editContact sends no
			// phone, only the contact id.
			phone_edittext.setText(currAddressBean.getUserId());
			phone_edittext.setEnabled(false);
			phone_edittext.setTextColor(getResources().getColor(R.color.n_item_huise_color));
		}else{
			n_title_fragment.setTitleText(R.string.n_add_new_epraddressbook);
			select_sms_layout.setVisibility(View.VISIBLE);
		}
		
		if(currEpr != null){
			n_curraddressbook_group_name_textview.setText(currEpr.getCompany());
		}
		
		// Runs last, after the form is filled; until its response arrives, selectGroup stays null
		// and submit only shows the loading toast.
		mobileGetAllDeparts();
	}

	/**
	 * 页面点击事件
	 */
	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.iv_back:
				AddressBookEditActivity.this.finish();
				break;
			case R.id.n_submit_button:
				// Checks run in order (non-empty name, phone format, groups loaded), and the first
				// failure shows a toast and returns without sending anything.
				if (CommUtil.isEmpty(name_edittext.getText().toString())) {
					JYTools.showToastAtTop(getActivity(),
							"请正确输入联系人名称！");
					return;
				}
				if (!CommUtil.isPhone(phone_edittext.getText().toString())) {
					JYTools.showToastAtTop(getActivity(),
							"请输入正确的手机号码！");
					return;
				}
				if(selectGroup == null){
					JYTools.showToastAtTop(getActivity(), "分组加载中,请稍后");
					return;
				}
				// A null contact or a "loc" contact is added as new; any other contact is edited
				// by id.
				if(currAddressBean != null){
					if("loc".equals(currAddressBean.getGroupName())){
                        addContact();
					}else{
						editContact();
					}
				}else{
					addContact();
				}
				break;

			case R.id.group_layout:
				
				// Window coordinates of the group row; only the y value is used, to place the
				// popup header over this row.
				int[] location = new int[2];
				group_layout.getLocationInWindow(location);
				showSelectGroup(location, n_addressbook_group_name_textview.getText().toString());
				break;
			// Flips the toggle's selected state, which addContact turns into the isSendMsg
			// parameter.
			case R.id.n_addressbook_group_select_imageview:

				//是否发送短信
				n_addressbook_group_select_imageview.setSelected(!n_addressbook_group_select_imageview.isSelected());
				break;

			}
		}
	};

	/**
	 * 显示组
	 * @param location 位置
	 * @param currEprName 当前组名
	 */
	public void showSelectGroup(int[] location, String currEprName) {
		// Marks the entry whose name equals currEprName as selected and clears every other one;
		// names are compared, not ids, so two groups with the same name would both be marked.
		if(groupRecords != null){

			for(EditSelectGroup bean : groupRecords){
				if(currEprName.equals(bean.getGroupName())){
					bean.setSelect(true);
				}else{
					bean.setSelect(false);
				}
			}

			//物化view为popUpWindow需要显示的样子
			View dialogview = LayoutInflater.from(this).inflate(R.layout.n_addressbook_select_group_dialog, null);
			
			LinearLayout n_dialog_layout = (LinearLayout) dialogview.findViewById(R.id.n_dialog_layout);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
					 , LinearLayout.LayoutParams.WRAP_CONTENT);
			// Subtracts the status bar height because the popup is laid out below it; for a row at
			// y 300 with a 60 pixel bar the margin is 240.
			param.topMargin = location[1] - CommUtil.getBarHeight(this);
			n_dialog_layout.setLayoutParams(param);
			
			// This local shadows the field of the same name and labels the popup's own header, so
			// the callback below uses AddressBookEditActivity.this to reach the screen's label.
			TextView n_addressbook_group_name_textview = (TextView) dialogview.findViewById(R.id.n_addressbook_group_name_textview);
			n_addressbook_group_name_textview.setText(currEprName);
			
			ImageView n_addressbook_group_child_select_btnview = (ImageView) dialogview.findViewById(R.id.n_addressbook_group_child_select_btnview);
			n_addressbook_group_child_select_btnview.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.n_icon_addressbook_epr_group_select, AddressBookEditActivity.this));
			n_dialog_layout.setSelected(true);
	
			ListView n_addressbook_epr_listview = (ListView) dialogview.findViewById(R.id.n_addressbook_epr_listview);
			//创建PopupWindow对象，指定宽度和高度
			final PopupWindow popupWindow = new PopupWindow(dialogview, ViewGroup.LayoutParams.MATCH_PARENT
					 , ViewGroup.LayoutParams.MATCH_PARENT, true);
			// A transparent drawable with value 0 gives the popup a background, which PopupWindow
			// needs before outside touches and the back key can dismiss it.
			ColorDrawable cd = new ColorDrawable(0);
			popupWindow.setBackgroundDrawable(cd);

			// The adapter reports the tapped group as objects[0]; it becomes selectGroup, its name
			// replaces the screen label, and the popup closes.
			AddressBookSelectGroupAdapter adapter = new AddressBookSelectGroupAdapter(this, groupRecords, new ExecuteCallback() {
				@Override
				public void callback(Object... objects) {
					super.callback(objects);
					selectGroup = (EditSelectGroup) objects[0];
					AddressBookEditActivity.this.n_addressbook_group_name_textview.setText(selectGroup.getGroupName());
					popupWindow.dismiss();
				}
			});
			
			n_addressbook_epr_listview.setAdapter(adapter);
			popupWindow.showAtLocation(group_layout, Gravity.TOP, 0, 0);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();

			// Touches that reach the popup's root view close it; returning false leaves the event
			// unconsumed.
			dialogview.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
		        	popupWindow.dismiss();        	
					return false;
				}
			});
			
		}
		
	}
	
	/**
	 * 新增联系人
	 */
	void addContact(){
		// Parameters are sent as plain request parameters (isJsonData false), with a loading
		// dialog that netFinish hides.
		JYNetRequest request = new JYNetRequest("http://contacts.example/api/client?cmd=mobileAddContact", "GET");
		request.isJsonData = false;

		request.isShowLoading = true;
		request.loadTitle = null;
		request.loadContent = "请稍后";

		request.requestParams.put("key", "YOUR_API_KEY");
		request.requestParams.put("eprId", String.valueOf(currEpr.getId()));
		// Falls back to "0", the same id as the ungrouped entry that mobileGetAllDeparts appends.
		request.requestParams.put("groupId", selectGroup!=null?selectGroup.getGroupId()+"":"0");
		request.requestParams.put("phone", phone_edittext.getText().toString());
		request.requestParams.put("name", name_edittext.getText().toString());

		// Sends "0" when the toggle is selected and "1" when it is not.
		request.requestParams.put("isSendMsg", n_addressbook_group_select_imageview.isSelected()?"0":"1");

		request.listener = new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {

				try {

					JSONObject json = JSONObject.parseObject(netEntity.content);

					String result = json.getString("result");

					Log.e("TAG", "addContact CONTENT:"+netEntity.content );

					// A result of "1" means the server created the contact and returned it under
					// "contact", which is stored locally before the broadcast.
					if("1".equals(result)){
						JYTools.showToastAtBottom(AddressBookEditActivity.this, "新增成功");

						JSONObject contact = json.getJSONObject("contact");

						AddressBookDBBean bean = convertToDBBook(contact);
						
						bean.setDepName(selectGroup.getGroupName());
						
						DBManager.getInstance().insertBean("AddressBookDBBean", bean);
						
						sendChange();
						
						AddressBookEditActivity.this.finish();
					}else{
						// On a rejection the server's "msg" is shown and the screen still closes,
						// so the user must reopen it to retry.
						JYTools.showToastAtBottom(AddressBookEditActivity.this, json.getString("msg"));
						AddressBookEditActivity.this.finish();
					}

				} catch (Exception e) {
					// Any failure while parsing the response, building the bean or inserting it
					// lands here and closes the screen.
					JYTools.showToastAtBottom(AddressBookEditActivity.this, "新增异常");	
					LogUtil.w("addContact netSuccess exception: " + e.getMessage());
					e.printStackTrace();
					AddressBookEditActivity.this.finish();
				}

			}

			@Override
			public void netException(Throwable error, String content) {
				JYTools.showToastAtBottom(AddressBookEditActivity.this, "新增异常,请检查您的网络");
				
				super.netException(error, content);
				LogUtil.w("addContact netException exception: "
						+ error.getMessage() + "\n content:" + content);
				AddressBookEditActivity.this.finish();

			}

			@Override
			public void netFinish() {
				super.netFinish();
				// Hides the dialog requested by isShowLoading for this request.
				JYApplication.getInstance().hideLoadingDialog();
			}
		};

		JYNetUtils.postByAsync(request);
		
	}
	
	/**
	 * 编辑联系人
	 */
	void editContact(){
		// Sends only the contact id, group id and name; the phone is never changed by an edit.
		JYNetRequest request = new JYNetRequest("http://contacts.example/api/client?cmd=mobileEditContact", "GET");
		request.isJsonData = false;

		request.isShowLoading = true;
		request.loadTitle = null;
		request.loadContent = "请稍后";

		request.requestParams.put("key", "YOUR_API_KEY");
		request.requestParams.put("contactId", String.valueOf(currAddressBean.getId()));
		request.requestParams.put("groupId", selectGroup!=null?selectGroup.getGroupId()+"":"0");
		request.requestParams.put("name", name_edittext.getText().toString());

		request.listener = new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {

				try {

					JSONObject json = JSONObject.parseObject(netEntity.content);

					String result = json.getString("result");

					if("1".equals(result)){
						JYTools.showToastAtBottom(AddressBookEditActivity.this, "编辑成功");

						// 单引号转义，防止SQL注入
						String sql = "UPDATE AddressBookDBBean SET contactUserName = '"+name_edittext.getText().toString().replace("'", "''")
								+"',groupId='"+selectGroup.getGroupId()+"' ,depName='"+String.valueOf(selectGroup.getGroupName()).replace("'", "''")+"' WHERE contactId = '"+currAddressBean.getId()+"'";

						// Runs only after the server reports success, so the local row is changed
						// to match what the server accepted.
						DBManager.getInstance().executeSQL(sql);
						sendChange();
						AddressBookEditActivity.this.finish();
					}else{
						JYTools.showToastAtBottom(AddressBookEditActivity.this, json.getString("msg"));
						AddressBookEditActivity.this.finish();
					}
				} catch (Exception e) {
					JYTools.showToastAtBottom(AddressBookEditActivity.this, "编辑异常");
					LogUtil.w("editContact netSuccess exception: " + e.getMessage());
					e.printStackTrace();
					AddressBookEditActivity.this.finish();
				}

			}

			@Override
			public void netException(Throwable error, String content) {
				JYTools.showToastAtBottom(AddressBookEditActivity.this, "编辑异常,请检查您的网络");

				super.netException(error, content);
				LogUtil.w("editContact netException exception: "
						+ error.getMessage() + "\n content:" + content);
				AddressBookEditActivity.this.finish();

			}

			@Override
			public void netFinish() {
				super.netFinish();
				JYApplication.getInstance().hideLoadingDialog();
			}
		};

		JYNetUtils.postByAsync(request);
		
	}
	
	/**
	 * 获取该企业下所有的组
	 */
	void mobileGetAllDeparts() {

		// Loads the enterprise's groups, builds groupRecords for the picker and chooses the
		// initial selectGroup.
		JYNetRequest request = new JYNetRequest("http://contacts.example/api/client?cmd=mobileGetAllDeparts", "GET");
		request.isJsonData = false;

		request.isShowLoading = true;
		request.loadTitle = null;
		request.loadContent = "获取分组中,请稍后";

		request.requestParams.put("key", "YOUR_API_KEY");
		request.requestParams.put("eprId", String.valueOf(currEpr.getId()));

		request.listener = new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {

				try {

					JSONObject json = JSONObject.parseObject(netEntity.content);

					String result = json.getString("result");

					Log.e("TAG", "mobileGetAllDeparts:::"+netEntity.content );

					if ("1".equals(result)) {

						groupRecords = new ArrayList<EditSelectGroup>();

						// Parses the "data" field as a JSON array of group beans with fastjson; a
						// null list leaves only the ungrouped entry.
						List<AddressBookGroupBean> list = JSONArray.parseArray(json.getString("data"),
								AddressBookGroupBean.class);

						if (list != null) {
							for (AddressBookGroupBean b : list) {
								// Groups with an empty name are skipped and never shown in the
								// picker.
								if (!CommUtil.isEmpty(b.getDepName())) {
									// Pre-selects the group whose id equals the passed contact's
									// group id; for a new contact the selected flag is always
									// false.
									EditSelectGroup vo = new EditSelectGroup((int)b.getId(), b
											.getDepName(), currAddressBean!=null&&currAddressBean.getGroupId() == (int)b.getId()?true:false,
											(int)b.getChildCount());
									groupRecords.add(vo);
									if (vo.isSelect()) {
										// If several groups match, the last one in server order
										// becomes selectGroup.
										selectGroup = vo;
									}
								}
							}
						}
						// The ungrouped entry is always added after the server's groups, whatever
						// the server returned.
						groupRecords.add(new EditSelectGroup(0, "未分组", false, 0));

						// Used when nothing matched, for example a new contact, or a contact whose
						// group 7 is not in the list, which defaults to ungrouped.
						if(selectGroup == null){
							selectGroup = groupRecords.get(groupRecords.size()-1);
						}
					}else{
						// Without a group list nothing can be submitted, so a server rejection
						// closes the screen.
						JYTools.showToastAtBottom(AddressBookEditActivity.this, json.getString("msg"));
						AddressBookEditActivity.this.finish();
					}

				} catch (Exception e) {
					JYTools.showToastAtBottom(AddressBookEditActivity.this, "获取组异常");	
					LogUtil.w("mobileGetAllDeparts netSuccess exception: " + e.getMessage());
					e.printStackTrace();
					AddressBookEditActivity.this.finish();
				}

			}

			@Override
			public void netException(Throwable error, String content) {
				JYTools.showToastAtBottom(AddressBookEditActivity.this, "获取组异常,请检查您的网络");
				super.netException(error, content);
				LogUtil.w("mobileGetAllDeparts netException exception: "
						+ error.getMessage() + "\n content:" + content);
				AddressBookEditActivity.this.finish();

			}

			@Override
			public void netFinish() {
				super.netFinish();
				JYApplication.getInstance().hideLoadingDialog();
			}
		};

		JYNetUtils.postByAsync(request);

	}
	
	
	/**
	 * json 转换 数据库实体
	 */
	AddressBookDBBean convertToDBBook(JSONObject contact){
		
		// Copies the server's contact fields into a database bean and fills the group and
		// enterprise from the current selections; selectGroup and currEpr must be non-null here.
		AddressBookDBBean bean = new AddressBookDBBean();
		
		// Stores the selected group's child count plus one to count the new contact, so a group
		// holding 4 contacts is saved with 5.
		bean.setChildCount(selectGroup.getChildCount()+1);
		
		bean.setContactId(contact.getInteger("id"));
		
		bean.setContactManageType(contact.getInteger("manageType"));
		 
		bean.setContactUserId(contact.getString("userId"));
		  
		bean.setContactUserinitial(contact.getString("initial"));
		  
		bean.setContactUserName(contact.getString("userName"));
		
		bean.setContactUserpinyin(contact.getString("pinyin"));
		
		bean.setContactUserstatu(contact.getString("statu"));
		
		// Tags the row with the logged-in user's id.
		bean.setCurrUserId(JYApplication.getInstance().loginUserInfo().getUserId());
		
		bean.setDepName(selectGroup.getGroupName());
		
		bean.setEprId(currEpr.getId());
		
		bean.setGroupId(selectGroup.getGroupId());
		
		return bean;
		
	}
	
	/**
	 * Broadcasts the "dyx.change.contact.action" intent after an add or edit, so any receiver
	 * registered for that action can reload its contacts.
	 */
	void sendChange(){
		Intent it = new Intent("dyx.change.contact.action");
		sendBroadcast(it);
	}
	
	@Override
	protected void onStart(){
		super.onStart();
	}
	
	/**
	 * Left empty; all clicks on this screen go to the onClickListener field instead.
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the application-wide exit flag is set, the screen closes as soon as it returns to
		// the foreground.
		if (JYApplication.isExit) {
			finish();
		}
	}
	
	
}
