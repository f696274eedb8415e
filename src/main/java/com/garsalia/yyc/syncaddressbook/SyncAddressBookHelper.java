/*
 * Pulls address-book data from a sync server on a background task, writes it into the local
 * database and tells the app when it is done. loadContact checks for a logged-in user and starts
 * SyncAddressBookTask. The task reads the last sync times and asks checkSyncData which of six data
 * types changed. It then fetches them in a fixed order: enterprise info, departments, new
 * enterprises' contacts, enterprise contacts, groups, business contacts and display rules.
 * Progress goes to an optional ProgressDialog, and success or the first failure is posted to
 * syncHander, which runs on the thread that built the helper. isShowLoadingBar, pBar and task are
 * shared by the task, the dialog and the handler.
 */
package com.garsalia.yyc.syncaddressbook;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.loopj.net.RequestParams;
import com.garsalia.yyc.LoginActivity;
import com.garsalia.yyc.bean.Contacts;
import com.garsalia.yyc.bean.EprInfoBean;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.util.SPUtils;

import java.util.List;

/**
 * 同步网络通讯录辅助类
 */
@SuppressLint("HandlerLeak")
public class SyncAddressBookHelper {

	/** context */
	private Context context;

	/** 数据库操作类 */
	private DBManager dbManager;

	/** 完成接口 */
	private OnLoadFinishListener listener;

	/** 加载条 */
	private ProgressDialog pBar;

	/** 异步加载任务 */
	private SyncAddressBookTask task;

	/** 同步网络通讯录失败消息标识 */
	private final int MSG_SYNC_ERROR = 0x68;

	/** 同步结束消息标识 */
	private final int MSG_SYNC_END = 0x67;

	/** 是否显示加载条 */
	private boolean isShowLoadingBar = true;

	/**
	 * 同步通讯录后的回调接口
	 */
	public interface OnLoadFinishListener {

		/**
		 * Called only from syncHander on MSG_SYNC_END, so a failed sync never reaches it.
		 */
		void loadFinish();

	}

	/**
	 * 同步通讯录构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param listener
	 *            回调接口
	 */
	public SyncAddressBookHelper(Context context,
			OnLoadFinishListener listener) {
		// listener may stay null; the handler checks for null before calling it.
		if (listener != null) {
			this.listener = listener;
		}
		dbManager = DBManager.getInstance();
		this.context = context;
	}

	/**
	 * 同步网络通讯录
	 * 
	 * @param isShowLoadingBar
	 *            是否显示加载进度框
	 */
	public void loadContact(boolean isShowLoadingBar) {
		// Without a logged-in user no task starts and the listener is never called.
		if (JYApplication.getInstance().loginUserInfo() == null) {
			GlobalUtil.requestLogin();
		} else {
			// Stored before the task starts so that onPreExecute, doInBackground and the handler
			// all see this call's flag, which also selects a full sync.
			this.isShowLoadingBar = isShowLoadingBar;
			// Each call creates a new task and overwrites the field, so the dialog's cancel
			// targets the latest task.
			task = new SyncAddressBookTask();
			task.execute("");
		}
	}

	/**
	 * 异步加载通讯录任务
	 */
	private class SyncAddressBookTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// 各类数据的上次同步时间
			// 类型: 1企业信息 2分组 3商务通讯录 4部门 5企业通讯录 6显示规则
			SparseArray<String> maxSyncTime = dbManager.selMaxSyncTime();
			// 显示规则的上次同步时间保存在SP中
			maxSyncTime.put(6,SPUtils.getRuleLastSyncTime());
			// 检查需要同步的数据
			SyncRequest countRequest = new SyncRequest(101);
			// 定义统一的参数
			RequestParams syncParams = new RequestParams();
			
			// In full-sync mode every time is cleared, so loadContact(true) sends all six times as
			// "" and the server treats each type as never synced.
			if(isShowLoadingBar){//表明需要拉取全部
				maxSyncTime.put(1, "");
				maxSyncTime.put(5, "");
				maxSyncTime.put(4, "");
				maxSyncTime.put(2, "");
				maxSyncTime.put(3, "");
				maxSyncTime.put(6, "");
			}
			syncParams.add("eprInfoSyncDateTime", maxSyncTime.get(1));

			syncParams.add("eprContactSyncDateTime",
					maxSyncTime.get(5));

			syncParams.add("erpDepartmentSyncDateTime",
					maxSyncTime.get(4));

			syncParams.add("addbookGroupSyncDateTime",
					maxSyncTime.get(2));

			syncParams.add("addbookSyncDateTime",
					maxSyncTime.get(3));
			
			syncParams.add("visibleSyncDateTime",
					maxSyncTime.get(6));

			// Its isNeedSync answers decide which of the steps below run.
			PageResult countResult = countRequest.startRequest(
					"http://sync.example/api/client?cmd=checkSyncData", syncParams);
			// After posting the error the method falls through to return null, so MSG_SYNC_END is
			// not sent.
			if (!countResult.isSuccess()) {
				Message msg = syncHander.obtainMessage(MSG_SYNC_ERROR,
						countResult.getMsg());
				syncHander.sendMessage(msg);
			} else {
				publishProgress(20); // 进度20%
				// Collects, comma-separated, the ids of enterprises the server returned that the
				// local database does not hold yet.
				StringBuffer eprIds = new StringBuffer();
				if (countResult.isNeedSync(1)) {

					JYLog.println("开始同步企业信息------------------");
					SyncRequest request = new SyncRequest(1);
					RequestParams syncParams1 = new RequestParams();
					syncParams1.put("lastSynchDateTime",
							maxSyncTime.get(1));
					PageResult resultBean = request.startRequest(
							"http://sync.example/api/client?cmd=synchroEprInfo", syncParams1);
					if (!resultBean.isSuccess()) {
						Message msg = syncHander.obtainMessage(MSG_SYNC_ERROR,
								resultBean.getMsg());
						syncHander.sendMessage(msg);
						return null;
					}
					if (!resultBean.isNoData()) {
						// 拿到数据库现有的企业信息后找到服务器返回的企业信息中数据库没有的单位ID
						if (!TextUtils.isEmpty(maxSyncTime
								.get(5))) {// 非首次同步才需要判断新增企业
							// Runs only when the enterprise-contact time (type 5) is non-empty, so
							// a first or full sync leaves eprIds empty because the full contact
							// sync already covers every enterprise.
							List<EprInfoBean> clientEprInfos = dbManager
									.selAllEprInfos();
							List<EprInfoBean> serverEprInfos = resultBean
									.getEprInfoList();
							// Each server entry is compared against every local entry with a
							// nested scan.
							for (EprInfoBean serverEprBean : serverEprInfos) {
								int serverEprId = serverEprBean.getEprId();
								boolean exist = false; // 是否已存在
								for (EprInfoBean clientEprBean : clientEprInfos) {
									if (serverEprId == clientEprBean.getEprId()) { // 客户端已存在
										exist = true;
										break;
									}
								}
								if (!exist) {
									eprIds.append(serverEprId);
									eprIds.append(",");
								}
							}
							if (eprIds.length() > 0) { // 需要同步企业通讯录
								// Example: new ids 12 and 15 build "12,15," and this turns it into
								// "12,15".
								eprIds.deleteCharAt(eprIds.length() - 1); // 去掉结尾逗号
							}
						}

						// Stored only after the comparison, so new ids are found against the
						// database as it was before this sync.
						dbManager.dealSyncData(1, resultBean);
					}
				}

				publishProgress(30); // 进度30%

				if (countResult.isNeedSync(4)
						|| eprIds.length() > 0) { // 需要同步部门表或是有新增企业的通讯录

					// A new enterprise clears the department time, so the whole department table
					// is pulled, not just the changes.
					if (eprIds.length() > 0) { // 有新增企业
						maxSyncTime.put(4, "");
					}

					JYLog.println("开始同步部门表------------------");
					SyncRequest request = new SyncRequest(4);
					RequestParams syncParams1 = new RequestParams();
					syncParams1.put("lastSynchDateTime",
							maxSyncTime.get(4));
					PageResult resultBean = request.startRequest(
							"http://sync.example/api/client?cmd=synchroEprDepartment", syncParams1);
					if (!resultBean.isSuccess()) {
						Message msg = syncHander.obtainMessage(MSG_SYNC_ERROR,
								resultBean.getMsg());
						syncHander.sendMessage(msg);
						return null;
					}
					if (!resultBean.isNoData()) {
						dbManager.dealSyncData(4, resultBean);
					}
				}
				publishProgress(50); // 进度50%
				// Fetches contacts only for the new enterprises in eprIds, with an empty time so
				// all their records come back. pageCount starts at 1 and is replaced by each
				// response; if the server reports 3 pages, pages 1, 2 and 3 of up to 500 records
				// are requested.
				if (eprIds.length() > 0) { // 有新增企业则企业通讯录从头更新
					JYLog.println("开始同步新增企业的通讯录------------------eprIds:" + eprIds);
					int pageNum = 1; // 当前页
					int pageCount = 1; // 总页数
					while (pageNum <= pageCount) {
						SyncRequest userRequest = new SyncRequest(
								5);
						RequestParams syncParams1 = new RequestParams();
						syncParams1.put("lastSynchDateTime", "");
						syncParams1.put("pageNum", pageNum + "");
						syncParams1.put("pageSize", "500");
						syncParams1.put("eprIds", eprIds.toString());
						PageResult userResult = userRequest
								.startRequest("http://sync.example/api/client?cmd=synchroEprContacts", syncParams1);
						Log.e("同步到的企业通讯录", "4-->>>"+userResult.getMsg());
						if (!userResult.isSuccess()) {
							Message msg = syncHander.obtainMessage(
									MSG_SYNC_ERROR, userResult.getMsg());
							syncHander.sendMessage(msg);
							return null;
						}
						if (!userResult.isNoData()) {
							dbManager.dealSyncData(5, userResult);
						}

						// If the server reports 0 or 1 pages, the loop stops after the first
						// request.
						pageCount = userResult.getPageCount();
						pageNum++;
					}
				}
				// Incremental contact sync for all enterprises, using the stored type 5 time.
				if (countResult.isNeedSync(5)) {
					JYLog.println("开始同步企业通讯录------------------");
					int pageNum = 1; // 当前页
					int pageCount = 1; // 总页数
					PageResult userResult = null;
					Log.e("同步到的企业通讯录", "2-->>>"+countResult.getContactsList());
					while (pageNum <= pageCount) {
						SyncRequest userRequest = new SyncRequest(
								5);
						RequestParams syncParams1 = new RequestParams();
						syncParams1.put("lastSynchDateTime",
								maxSyncTime.get(5));
						syncParams1.put("pageNum", pageNum + "");
						syncParams1.put("pageSize", "500");
						userResult = userRequest.startRequest(
								"http://sync.example/api/client?cmd=synchroEprContacts", syncParams1);
						// These log lines run before the success check, so they also run for a
						// failed page.
						Log.e("同步到的企业通讯录", "3-->>>"+(userResult.getContactsList()!=null?userResult.getContactsList().size():0));
						if(userResult.getContactsList() != null){
							for(Contacts c : userResult.getContactsList()){
								Log.e("同步到通讯录", "NAME->>>"+c.getName()+"------"+c.getUserId());
							}
						}
						// A failed page stops the whole sync, leaving earlier pages already
						// written to the database.
						if (!userResult.isSuccess()) {
							Message msg = syncHander.obtainMessage(
									MSG_SYNC_ERROR, userResult.getMsg());
							syncHander.sendMessage(msg);
							return null;
						}
						if (!userResult.isNoData()) {
							dbManager.dealSyncData(5, userResult);
						}

						pageCount = userResult.getPageCount();
						pageNum++;
					}

				}
				publishProgress(70); // 进度70%
				// Groups come in one request with no paging.
				if (countResult.isNeedSync(2)) {

					JYLog.println("开始同步分组表------------------");
					SyncRequest request = new SyncRequest(2);
					RequestParams syncParams1 = new RequestParams();
					syncParams1.put("lastSynchDateTime",
							maxSyncTime.get(2));
					PageResult resultBean = request.startRequest(
							"http://sync.example/api/client?cmd=synchroGroup", syncParams1);
					if (!resultBean.isSuccess()) {
						Message msg = syncHander.obtainMessage(MSG_SYNC_ERROR,
								resultBean.getMsg());
						syncHander.sendMessage(msg);
						return null;
					}
					if (!resultBean.isNoData()) {
						dbManager.dealSyncData(2, resultBean);
					}
				}

				publishProgress(80); // 进度80%
				// Business contacts are paged the same way as enterprise contacts, at 500 per
				// page.
				if (countResult.isNeedSync(3)) {

					JYLog.println("开始同步商务通讯录------------------");
					int pageNum = 1; // 当前页
					int pageCount = 1; // 总页数
					PageResult userResult = null;
					while (pageNum <= pageCount) {
						SyncRequest userRequest = new SyncRequest(
								3);
						RequestParams syncParams1 = new RequestParams();
						syncParams1.put("lastSynchDateTime",
								maxSyncTime.get(3));
						syncParams1.put("pageNum", pageNum + "");
						syncParams1.put("pageSize", "500");
						userResult = userRequest.startRequest(
								"http://sync.example/api/client?cmd=synchroContact", syncParams1);
						if (!userResult.isSuccess()) {
							Message msg = syncHander.obtainMessage(
									MSG_SYNC_ERROR, userResult.getMsg());
							syncHander.sendMessage(msg);
							return null;
						}
						if (!userResult.isNoData()) {
							dbManager.dealSyncData(3, userResult);
						}

						pageCount = userResult.getPageCount();
						pageNum++;
					}

				}
				//同步显示设置规则
				publishProgress(90); // 进度90%
				// The display-rule time lives in SPUtils, not in the database that selMaxSyncTime
				// reads.
				if (countResult.isNeedSync(6)) {

					JYLog.println("开始同步通讯录显示规则--------------"+"上次同步时间--"+maxSyncTime.get(6));
					SyncRequest request = new SyncRequest(6);
					RequestParams syncParams1 = new RequestParams();
					syncParams1.put("lastSynchDateTime",
							maxSyncTime.get(6));
					PageResult resultBean = request.startRequest(
							"http://sync.example/api/client?cmd=synchroVisible", syncParams1);
					if (!resultBean.isSuccess()) {
						Message msg = syncHander.obtainMessage(MSG_SYNC_ERROR,
								resultBean.getMsg());
						syncHander.sendMessage(msg);
						return null;
					}
					if (!resultBean.isNoData()) {
						// The new rule time is saved only when the response carries data, so an
						// empty response keeps the old time.
						SPUtils.setRuleLastSyncTime(resultBean.getRuleLastSynchTime());
						dbManager.dealSyncData(6, resultBean);
					}
				}

				publishProgress(100); // 进度100%
				JYLog.i("SyncAddressBookHelper", "同步完成~");
				// Reached only when no step failed; every failing step returns before this.
				syncHander.sendEmptyMessage(MSG_SYNC_END);
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			// The dialog exists only in full-sync mode; otherwise pBar is left as it was, possibly
			// null.
			if (isShowLoadingBar) {
				pBar = new ProgressDialog(context);
				pBar.setTitle("正在同步联系人");
				pBar.setMessage("正在进行，请稍候...");
				pBar.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog interrupts the running task through cancel(true).
						if (task != null
								&& task.getStatus() == Status.RUNNING) {
							task.cancel(true); // 如果Task还在运行，则先取消它
						}
					}
				});
				pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pBar.setIndeterminate(false);
				pBar.setMax(100);
				pBar.show();
				super.onPreExecute();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (isShowLoadingBar) {
				// pBar is set here because the same flag made onPreExecute create it.
				pBar.setProgress(values[0]);
				super.onProgressUpdate(values);
			}
		}

	}

	Handler syncHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SYNC_END:
				// The flag check comes first so that pBar is never read when no dialog was made.
				if (isShowLoadingBar && pBar.isShowing()) {
					pBar.dismiss();
				}
				if (listener != null) {
					listener.loadFinish();
				}
				
				//发送广播完成
				Intent intent_hide = new Intent("com.jy.yyc.syncFinish");
				// Both broadcasts go out on every successful sync, with or without the dialog.
				context.sendBroadcast(intent_hide);

				//通讯录发生变化
				Intent intent_hide2 = new Intent(
						"com.jy.yyc.contactsChange");
				// Sends -1 as the change type with the contacts-change broadcast.
				intent_hide2.putExtra("type", -1);
				context.sendBroadcast(intent_hide2);
				
				if(isShowLoadingBar){
					JYTools.showAppMsg("恭喜您,同步通讯录成功!");
				}
				break;
			case MSG_SYNC_ERROR:
				String error = (String) msg.obj;
				// An error text containing the account-expired phrase clears the login flag and
				// opens LoginActivity.
				if(error.contains("帐号过期")){
					SPUtils.setLogin(false);
					Intent intent=new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}
				// Null-checked because an error can arrive in either mode, with or without a
				// dialog.
				if (pBar != null && pBar.isShowing()) {
					pBar.dismiss();
				}

				// The error is shown to the user only in full-sync mode; silent syncs fail without
				// a message.
				if (isShowLoadingBar && !TextUtils.isEmpty(error)) {
					JYTools.showToastAtTop(context, error);
				}

			}
		}
	};

}
