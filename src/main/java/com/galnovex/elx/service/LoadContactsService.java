/*
 * Bound service that syncs enterprise contact directories and the phone's own contacts into the
 * local database, then builds the app-wide map from phone number or user id to name. Binding
 * starts two server requests: the directory fetch and the callback-number fetch. The directory
 * reply is processed on the single-thread executor. When that request finishes, the phone-book
 * load is queued on the same executor. The load then rebuilds contact names, signals the client
 * handler and broadcasts that contacts are loaded. Clients get the service through MyBinder, which
 * stores their handlers; asking for the download service also starts a version check.
 */
package com.galnovex.elx.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.R;
import com.garsalia.yyc.SplashActivity;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.util.SPUtils;
import com.galnovex.elx.adapter.AddressBookSelectEPRAdapter;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.beans.AddressBookDBBean;
import com.galnovex.elx.beans.AddressBookGroupBean;
import com.galnovex.elx.beans.DepartContactVo;
import com.galnovex.elx.beans.EprContactVo;
import com.galnovex.elx.beans.EprInfoBean;
import com.galnovex.elx.beans.EprInfoForm;
import com.galnovex.elx.util.AddressBookUtil;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoadContactsService  extends IntentService {

	// 读取企业通讯录服务
	public static ExecutorService executorService = Executors.newSingleThreadExecutor(); // 创建一个线程池(单线程:先企业通讯录后本地通讯录)
	/**
	 * The no-argument constructor passes this to IntentService, which uses it to name its worker
	 * thread.
	 */
	public static String ACTION_NAME = "com.galnovex.elx.LoadContactsService";
	public static String ACTION_LOAD_EPR_LIST = "com.galnovex.elx.LoadEPR.List";
	/**
	 * Broadcast sent after contact names are rebuilt at the end of the local book load.
	 */
	public static String ACTION_LOAD_EPR_CONTACT_LIST = "com.galnovex.elx.LoadEPR.Contact.List";
	
	public static String ACTION_DIAL_ERROR_CALL_MEET = "com.galnovex.elx.dial.error.call.meet";
	
	/**
	 * Returned from onBind; its methods hand callers this service and record their handlers.
	 */
	MyBinder myBinder= new MyBinder();
	/**
	 * Set by MyBinder.getService and sent message 2 when contact names are ready; while null, no
	 * message is sent.
	 */
	Handler callbackHandler=null;
	/**
	 * Set by getContinueDownloadService and sent message 2 with update details when the server
	 * reports a newer version.
	 */
	Handler continueDownloadHandler=null;
	//Constructor
	public LoadContactsService(){
		super(ACTION_NAME);
	}
	//Constructor
	public LoadContactsService(String name) {
		super(name);
	}
	/**
	 * Binding starts the directory and callback-number requests, then returns the binder.
	 */
	@Override
	public IBinder onBind(Intent intent) { 
		loadAddressBook();
		loadCallbackPhoneNumber();
		return myBinder;
	}

	/**
	 * Intents started with startService are only logged; the work shown here is driven from onBind
	 * and the binder.
	 */
	@Override
	protected void onHandleIntent(Intent arg0) {
		Log.e("TAG", "LoadContactsService onHandleIntent....");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	/**
	 * Records the loaded flag through SPUtils, then announces it with the contact-list broadcast.
	 */
	private void sendLoadCommHistory() {
		SPUtils.setIsLoadContact();
		Intent intent = new Intent();  
        intent.setAction(ACTION_LOAD_EPR_CONTACT_LIST); 
        sendBroadcast(intent);  
	}
	/**
	 * Requests the enterprise directory, passing the sync time saved by the previous successful
	 * run under the current user's tag.
	 */
	private void loadAddressBook() {
		String lastSynchDateTime = SPUtils.getString(CommUtil.getCurrUserTag("loadEPRLastSynchDateTime"));
		Log.e("TAG", "loadUserCompanylastSynchDateTime time::"+lastSynchDateTime);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("lastSynchDateTime", lastSynchDateTime));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        JYNetUtils.postByAsyncBackgroundShowLoadingWithJson("http://contacts.example/api/client?cmd=selEprContact", params, new JYNetListener() {

            @Override
            public void netSuccess(final JYNetEntity netEntity) {
            	// Parsing and database writes run on the single worker of the executor, in
            	// submission order with the phone-book load queued from netFinish.
            	executorService.submit(new Runnable(){
					public void run() {
						try { 
			                String result = netEntity.jsonObject.getString("result");
			                // Any result other than "1" leaves the database, cached list and
			                // stored sync time untouched.
			                if ("1".equals(result)) {
			                	
			                	// Deletions come first: every id in the comma-separated
			                	// isDelEprIds value has its rows removed for the logged-in user,
			                	// e.g. "3,7" clears enterprises 3 and 7.
			                	if(!netEntity.jsonObject.isNull("isDelEprIds")){
			                		String delEprIds = netEntity.jsonObject.getString("isDelEprIds");
			                		if(!CommUtil.isEmpty(delEprIds)){
			                			String[] ids = delEprIds.split(",");
			                			for(String id : ids){
			                				DBManager.getInstance().delAddressBookDBByEprId(id, JYApplication.getInstance().loginUserInfo().getUserId());
			                			}
			                		}
			                	}
			                	
			                	// topTime tracks the newest update or sync time seen across every
			                	// enterprise and department and becomes the next
			                	// lastSynchDateTime.
			                	long topTime = 0;
			                	List<EprContactVo> array = JSONArray.parseArray(netEntity.jsonObject.getString("dataList"), EprContactVo.class);
			                	
			                	// When the data list parses to null, nothing below runs, so
			                	// neither the sync time nor the enterprise list is saved.
			                	if (array!=null) { 
			                		// The last-selected company, whose cached details are
			                		// rewritten below if this reply includes it.
			                		EprInfoBean lastepr=AddressBookSelectEPRAdapter.getLastSelectCompay();
			                		List<EprInfoForm> eprs=null;
			                		// The current user's cached enterprise list; an unreadable or
			                		// empty cache starts over as a new list.
			                		try {
			                			eprs=JSONArray.parseArray(SPUtils.getString(CommUtil.getCurrUserTag("CurrUserERPLIST")), EprInfoForm.class);
			                		} catch (Exception e) {
									} 
			                		if (eprs==null || eprs.size()==0) {
			                			eprs=new ArrayList<EprInfoForm>();
									}
			                		for (EprContactVo vo : array) {
			                			if(vo.getInfo().getUpdateTime() != null  && vo.getInfo().getUpdateTime().getTime() > topTime){
			                				topTime = vo.getInfo().getUpdateTime().getTime();
			                			}
			                			// Each department becomes a group bean carrying its
			                			// contacts; the pre-increment numbers groups from 1 in
			                			// server order.
			                			List<AddressBookGroupBean> datalist=new ArrayList<AddressBookGroupBean>();
			                			List<DepartContactVo> contactvos = vo.getDepartContactList();
			                			if(contactvos != null){
			                				int index = 0;
			                				for(DepartContactVo departContact : contactvos){
			                					if(departContact.getSyncDate()!=null && departContact.getSyncDate().getTime() > topTime){
			                						topTime = departContact.getSyncDate().getTime();
			                					} 
			                					AddressBookGroupBean groupbean = new AddressBookGroupBean();
			                					groupbean.setChildCount(departContact.getChildCount());
			                					groupbean.setGroupName(departContact.getDepName());
			                					groupbean.setEprId(departContact.getEprId()+"");
			                					groupbean.setId(departContact.getId());
			                					groupbean.setContactList(departContact.getContactList());
			                					groupbean.setGroupOrderSort(++index);
			                					datalist.add(groupbean);
			                				}
			                			}
			                			// Positions of cache entries whose id matches this
			                			// enterprise are gathered first, then removed, before the
			                			// fresh info is appended.
			                			int size=eprs.size();
			                			List<Integer> remdexs=new ArrayList<Integer>();
			                			for(int i=0;i<size;i++){
			                				if (eprs.get(i).getId()==vo.getInfo().getId()) {
			                					remdexs.add(i);
											}
			                			} 
			                			for (Integer integer : remdexs) {
			                				// intValue() selects remove(int index); passing the
			                				// Integer itself would call remove(Object) and search
			                				// for an equal element.
			                				eprs.remove(integer.intValue());
			                			} 
			                			eprs.add(vo.getInfo());
			                			long eprid = vo.getInfo().getId();
			                			// The database update takes the running topTime and
			                			// returns the value to carry forward into the next
			                			// enterprise and the final save.
			                			topTime = DBManager.getInstance().updateAddressBookDB(JYApplication.getInstance().loginUserInfo().getUserId(), vo.getInfo().getId()+"", datalist, topTime);
			                			//判断是否需要更新原公司信息
			                			if(lastepr!=null && lastepr.getId().equals(String.valueOf(vo.getInfo().getId()))){ 
			                				// When this enterprise is the last-selected company,
			                				// its company, id, show type and admin flag are
			                				// rewritten into the CurrUserLASTERP preference.
			                				EprInfoBean bean=new EprInfoBean();
			                				bean.setCompany(vo.getInfo().getCompany());
			                				bean.setId(""+vo.getInfo().getId());
			                				bean.setShowType(vo.getInfo().getShowType());
			                				bean.setIsEprAdmin(vo.getInfo().getIsEprAdmin());
			                				SPUtils.setString(CommUtil.getCurrUserTag("CurrUserLASTERP"), JSON.toJSONString(bean));
			                			}
			                		} 
			                		//提交最后更新时间
			                		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			                		// Saved in the yyyy-MM-dd HH:mm:ss form that is sent back on
			                		// the next call; if no time was seen, topTime stays 0 and the
			                		// epoch instant in the device's time zone is saved.
			                		SPUtils.setString(CommUtil.getCurrUserTag("loadEPRLastSynchDateTime"), sdf.format(new Date(topTime)));
			                		// The merged enterprise list replaces the cache read at the
			                		// start.
			                		SPUtils.setString(CommUtil.getCurrUserTag("CurrUserERPLIST"), JSONArray.toJSONString(eprs));
								} 
							} 
						} catch (Exception e) {
							// A failure inside the task is logged and dropped; database writes
							// already made remain, and preferences not yet written keep their
							// earlier values.
							LogUtil.w("loadEPR netSuccess exception: "+e.getMessage());
							e.printStackTrace();
						} 
					}
            	});
            } 
            @Override
            public void netException(Throwable error, String content) {
            	// A failed request is only logged; the stored sync time is unchanged, so the next
            	// run asks again from the same point.
            	super.netException(error, content);
            	LogUtil.w("loadEPR netException exception: "+error.getMessage()+"\n content:"+content);
            }
            @Override
            public void netFinish() {
            	// Going through the handler and then the executor puts loadLoaclBook on the single
            	// worker, behind any task submitted before it.
            	super.netFinish();
            	// netFinish comes before netSuccess: queue the phone book behind the address book update
            	handler.post(new Runnable() {
					
					@Override
					public void run() {
						executorService.submit(new Runnable() {
							public void run() {
								loadLoaclBook();
							}
						});
					}
				}); 
            }
        });
	
	}
	void loadfinsih(){
	}
	/**
	 * Builds contactNames from two sources that fail independently, then notifies the client
	 * handler and sends the loaded broadcast.
	 */
	public void initContactNames() {
		try {
			List<AddressBookBean> locals=  DBManager.getInstance().listLocalBook(null);
    		if (locals!=null) {
    			for(AddressBookBean bean:locals){
    				// Local contacts are keyed by phone number; for a repeated number, the name
    				// put last stays.
    				JYApplication.getInstance().contactNames.put(bean.getPhone(), bean.getUserName());
    			}  
			}
		} catch (Exception e) {e.printStackTrace();}
		
		try {
	  
    		List<AddressBookDBBean> eprs  = new ArrayList<AddressBookDBBean>();
    		eprs=DBManager.getInstance().list(AddressBookDBBean.class,null); 
    		for (AddressBookDBBean bean : eprs) {
				// Directory entries are keyed by contact user id and never overwrite an existing
				// key, so a name already in the map for the same key wins.
				if (!JYApplication.getInstance().contactNames.containsKey(bean.getContactUserId())) {
					JYApplication.getInstance().contactNames.put(bean.getContactUserId(), bean.getContactUserName());
				} 
			} 
		} catch (Exception e) {e.printStackTrace();} 
		
		// Message 2 tells the bound client that names are ready; it is skipped when no client
		// handler was given.
		if (callbackHandler!=null) {
			callbackHandler.sendEmptyMessage(2);
		}
		sendLoadCommHistory();
	}
	/**
	 * Copies device contacts into the database when any exist. The finally block rebuilds names
	 * either way, so the loaded broadcast is sent even after an error.
	 */
	private void loadLoaclBook() {
		try {
			ArrayList<AddressBookBean> phoneContacts  = AddressBookUtil.getPhoneContacts(this);
			if (phoneContacts!=null&&phoneContacts.size()>0) {
				DBManager.getInstance().saveLoacalBook(phoneContacts);
			} 
		} catch (Exception e) {
			e.printStackTrace();
			// This runs on the executor thread; the handler carries the error toast to the thread
			// it was created on.
			handler.sendEmptyMessage(-1);
		}finally { 
			initContactNames();
		} 
	}
	/**
	 * Fetches callback numbers for the logged-in user and last-selected company, sending the sync
	 * time saved by the previous successful fetch.
	 */
	void loadCallbackPhoneNumber(){ 
		final SharedPreferences sp = getSharedPreferences(SplashActivity.FIXED_SP_CACHE_TAG,
				Context.MODE_APPEND);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId",JYApplication.getInstance().loginUserInfo().getUserId()));
        params.add(new BasicNameValuePair("eprId",AddressBookSelectEPRAdapter.getLastSelectCompay().getId()));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        // Null on the first run, before any sync time has been stored.
        params.add(new BasicNameValuePair("lastSynchDateTime", sp.getString("TAG_SYN_CALLBACK_PHONES", null)));
        JYNetUtils.postByAsyncBackgroundShowLoadingWithJson("http://contacts.example/api/client?cmd=selCallBackNumber", params,
                new JYNetListener() { 
                    @Override
                    public void netSuccess(JYNetEntity netEntity) {
                    	
                    	try {
                			final JSONObject object=netEntity.jsonObject;
                			String result = object.getString("result");
                    		Log.e("TAG", "callback result："+result);
                			if("1".equals(result)){
                    	  		Log.e("TAG", "result："+result);
                    	  		// Contact edits run on a new thread; the sync time below is saved
                    	  		// without waiting for them to finish or succeed.
                    	  		new Thread(){
                    	  			@Override
                    	  			public void run() {
                    	  				
                    	  				try {
                    	  					String phones_str = object.getString("data");
                    	  					// A null or empty data string leaves the device
                    	  					// contacts unchanged.
                    	  					if(phones_str!=null && phones_str.length()!=0){
                                        
                    	  							List<String> arr =new ArrayList<String>();
                    	  							
                                            
                    	  							// e.g. "a,b" becomes the list [a, b] for the insert.
                    	  							String phones[] = phones_str.split(",");
                                            
                    	  							for(int i=0;i<phones.length;i++){
                    	  								arr.add(phones[i]);
                    	  							}
                    	  							//先删除后添加
                    	  							AddressBookUtil.delete(LoadContactsService.this,"嘟一下电话");
                    	  							// Both named entries are removed before the numbers
                    	  							// are re-inserted under the first name, so repeated
                    	  							// syncs do not pile up duplicate entries.
                    	  							AddressBookUtil.delete(LoadContactsService.this,"嘟一下电话会议");
                    	  							AddressBookUtil.insert(LoadContactsService.this, "嘟一下电话", arr);				
                    	  
                    	  					}
                    	            		
                    	  				} catch (Exception e) {
                    	  					e.printStackTrace();
                    	  				}
                    	  			}
                    	  		}.start();
                    	  		// Written with commit as soon as result is "1"; a missing
                    	  		// lastSynchDateTime makes getString throw, caught below, keeping
                    	  		// the old value.
                    	  		sp.edit().putString("TAG_SYN_CALLBACK_PHONES",object.getString("lastSynchDateTime")).commit();
                			}
                		} catch (Exception e) { 
                			e.printStackTrace();
                		}
                    }
                });
      
	}
	/**
	 * Version check: only when code is "0" and the server's versionCode exceeds the installed one
	 * are the update details sent to continueDownloadHandler as message 2.
	 */
	void loadUpdateVersion(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
		JYNetUtils.postByAsyncBackgroundShowLoadingWithJson("http://contacts.example/version.json", params,
                new JYNetListener() { 
                    @Override
                    public void netSuccess(JYNetEntity netEntity) {
                    	try {
                			JSONObject json = netEntity.jsonObject;
                			String result = json.getString("code");
                			if("0".equals(result)){
                				int versionCode = json.getJSONObject("item").getInt("versionCode");
                				Log.e("TAG", "callback result：versionCode ::: "+versionCode);                				
                				// e.g. installed 12 and server 13 offers the update; equal codes
                				// do nothing.
                				if(CommUtil.getVersionCode(LoadContactsService.this.getApplicationContext()) < versionCode){
                					
                					// url, updatMsg and versionName are read without a guard, so a
                					// missing one throws and ends the check in the outer catch.
                					String url = json.getJSONObject("item").getString("url"); 
                					
                					String updatMsg = json.getJSONObject("item").getString("updatMsg");
                					String versionName = json.getJSONObject("item").getString("versionName");
                					boolean isForce=false;
                					try {
                						updatMsg = json.getJSONObject("item").getString("updatMsg");
									} catch (Exception e) {e.printStackTrace();}
                					try {
                						// isForce stays false when the field is absent or not a
                						// boolean.
                						isForce = json.getJSONObject("item").getBoolean("isForce");
									} catch (Exception e) {e.printStackTrace();}
                					// With no update handler registered, a newer version is only
                					// logged.
                					if(continueDownloadHandler!=null){
                						Log.e("TAG", "continueDownloadHandler......");
                						Message msg = new Message();
                						msg.what = 2;
                						Bundle bun = new Bundle();
                						bun.putString("updatMsg", updatMsg);  
                						bun.putBoolean("isForce", isForce);
                						bun.putString("versionName", versionName);
                						bun.putString("url", url);
                						msg.setData(bun);
                						continueDownloadHandler.sendMessage(msg);
                					}
                				}
                			}
                		} catch (Exception e) { 
                			e.printStackTrace();
                		}
                    }
                });
      
	}
	/**
	 * Created while the service is constructed, so it uses that thread's looper, the main thread
	 * for a service; only what -1, the contact-read error toast, is handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				JYTools.showToastAtTop(getApplicationContext(), getResources().getText(R.string.phone_address_error));
				break;
			default:
				break;
			}
		};
	}; 
	public class MyBinder extends Binder{
 
		/**
		 * Records the client's handler for the names-ready message; a later call replaces the
		 * earlier handler.
		 */
		public LoadContactsService getService(Handler callback) {
			callbackHandler=callback;
			return LoadContactsService.this;
		}
		/**
		 * Stores the update handler before starting the version check, so a reply always finds it
		 * set.
		 */
		public LoadContactsService getContinueDownloadService(Handler _continueDownloadHandler) {
			continueDownloadHandler=_continueDownloadHandler;
			loadUpdateVersion();
			return LoadContactsService.this;
		}
	}
}
