/*
 * Shows the conversation list and keeps it current. onCreateView sets up the shared title bar,
 * binds the adapter, registers a broadcast receiver and starts the first load. Each load reads
 * DBManager.selAllConversation on a new thread and posts the result to the handler with a sequence
 * number, so only the newest load reaches the adapter. Message, sync and group broadcasts trigger
 * reloads, some after clearing adapter cache entries. The title add button opens a contact picker;
 * its result either opens a one-to-one chat or asks the socket API to create a group, and the
 * group-created broadcast then opens that group's chat.
 */
package com.garsalia.yyc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.view.JYLoadingDialog;
import com.garsalia.socket.utils.JXTSocketApi;
import com.garsalia.yyc.MsgListActivity;
import com.garsalia.yyc.R;
import com.garsalia.yyc.SelectContactsActivity;
import com.garsalia.yyc.adapter.ConversationAdapter;
import com.garsalia.yyc.bean.ConversineBean;
import com.garsalia.yyc.bean.ShowContactsBean;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.view.ShowListDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 会话列表界面
 * 
 */

public class TabChatFragment extends JYFragment {

	/**
	 * Request code for the contact picker, matched again in onActivityResult.
	 */
	private static final int CHOOSENUMBER = 101;
	protected static final int LOAD_CONTACTS_FINISH = 0x7c;
	/**
	 * Backs long-press lookups and deletion; each accepted load result replaces it.
	 */
	private List<ConversineBean> currConversation = new ArrayList<ConversineBean>();
	/**
	 * Advanced by every initConversationList call and compared with msg.arg1, so a late result is
	 * dropped: if loads 3 and 4 are running and load 3 finishes last, its arg1 3 differs from 4
	 * and it is ignored.
	 */
	private int loadSeq;

	@InjectView(id = R.id.lv_conversation)
	private ListView lv_conversation;

	private ConversationAdapter adapter;

	private HashMap<String, ShowContactsBean> checkedContacts;
	/**
	 * Same value as Activity.RESULT_OK.
	 */
	private static final int RESULT_OK = -1;

	/**
	 * Shown while a group is being created and dismissed when the create_group_talk broadcast
	 * arrives.
	 */
	JYLoadingDialog dialog;
	private ShowListDialog showdialog;
	/**
	 * 会话表更新广播
	 */
	public static final String ACTION_REFRESH_CONVERSATIONLIST = "com.garsalia.refresh_conversationlist";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = setContentView(R.layout.tab_chat_layout);
		TitleFragment_Login fragment = (TitleFragment_Login) getActivity()
				.getSupportFragmentManager().findFragmentById(
						R.id.title_fragment1);
		fragment.setTitleText("企业微信");
		fragment.hideBackBtn();
		fragment.showQuestion(R.drawable.title_add_icon_n,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								SelectContactsActivity.class);
						intent.putExtra("showNumberType", 111);
						intent.putExtra("showType", 106);
						intent.putExtra("maxChoiceCount", 100);
						startActivityForResult(intent, CHOOSENUMBER);

					}
				});

		// initView must run before initConversationList so the adapter exists when the handler
		// delivers the first result.
		initView();
		regReceiver();

		initConversationList();
		return view;
	}

	private void initView() {

		adapter = new ConversationAdapter(getActivity(), currConversation);
		lv_conversation.setAdapter(adapter);
		lv_conversation.setOnItemClickListener(dealItemClickLinstener);
		lv_conversation.setOnItemLongClickListener(new Lv_OnLongclickListener());
	}

	/**
	 * Registered on the host activity, so onDestroy must unregister it from the same activity.
	 */
	private void regReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jy.yyc.syncFinish");
		filter.addAction("com.garsalia.yyc.syncmsg_result");
		filter.addAction("com.garsalia.yyc.sendmsg_result");
		filter.addAction(ACTION_REFRESH_CONVERSATIONLIST);
		filter.addAction("com.garsalia.yyc.create_group_talk");
		filter.addAction("com.garsalia.yyc.update_group_name");
		filter.addAction("com.garsalia.yyc.add_group_user");
		getActivity().registerReceiver(receiver, filter);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {

				String action = intent.getAction();
				if ("com.garsalia.yyc.syncmsg_result".equals(action)) {

					// For synced messages, each listed group's adapter cache entry is cleared
					// before reloading so those rows are rebuilt from fresh data.
					ArrayList<String> groupIds = intent
							.getStringArrayListExtra("groupIds");
					if (groupIds != null) {
						for (String cid : groupIds) {
							adapter.removeCache(cid);
						}
					}

					initConversationList();

				} else if ("com.garsalia.yyc.sendmsg_result".equals(action)) {

					initConversationList();

				}

				// 普通会话表更新
				else if (ACTION_REFRESH_CONVERSATIONLIST.equals(action)) {

					initConversationList();

				}

				else if ("com.garsalia.yyc.create_group_talk".equals(action)) {

					// 进度条取消显示
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					// 刷新列表
					initConversationList();

					// 跳转到聊天界面
					String data = intent.getStringExtra("groupid");

					// Opens the new group's chat as conversationType 2, with its name read from
					// the database by group id.
					Intent intentsMsgList = new Intent(getActivity(),
							MsgListActivity.class);
					intentsMsgList.putExtra("conversationType", 2);

					intentsMsgList.putExtra("userId", data);

					String groupname = DBManager.getInstance()
							.selectForGroupName(data);
					intentsMsgList.putExtra("userName", groupname);

					startActivity(intentsMsgList);

				}
				// 群消息名称更新广播
				else if ("com.garsalia.yyc.update_group_name".equals(action)) {

					// 刷新列表
					initConversationList();

				}

				else if ("com.jy.yyc.syncFinish".equals(action)) {

					// 更新本地通讯录缓存
					DBManager.getInstance().getForOneGroup();
					initConversationList();

				}

				// 添加成员消息推送
				else if ("com.garsalia.yyc.add_group_user".equals(action)) {

					// A member change clears only that group's cached entry before the reload.
					String groupId = intent.getStringExtra("groupId");
					adapter.removeCache(groupId);

					initConversationList();

				}

			}

		}
	};

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Safe to call repeatedly: every call starts its own thread, and the sequence check in the
	 * handler lets only the most recent call update the list.
	 */
	public void initConversationList() {
		final int seq = ++loadSeq;
		new Thread(new Runnable() {
			public void run() {
				List<ConversineBean> result = DBManager.getInstance()
						.selAllConversation();
				// arg1 carries the sequence number; obj carries the list, which may be null.
				handler.obtainMessage(LOAD_CONTACTS_FINISH, seq, 0, result)
						.sendToTarget();
			}
		}).start();

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case LOAD_CONTACTS_FINISH:

				// Skips results from any load that a newer call has superseded.
				if (msg.arg1 != loadSeq) {
					break;
				}
				currConversation = (List<ConversineBean>) msg.obj;
				if (currConversation != null) {
					currConversation.size();

					// The first visible position is saved before refreshing and restored after, so
					// the list keeps its scroll position across reloads.
					int position = lv_conversation.getFirstVisiblePosition();
					adapter.refresh(currConversation);

					lv_conversation.setSelection(position);
				}
			}

		}

	};

	private AdapterView.OnItemClickListener dealItemClickLinstener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The clicked row is read from the adapter, not from currConversation.
			ConversineBean bean = adapter.getCurrSelected(position);

			Intent intent = new Intent(getActivity(), MsgListActivity.class);

			intent.putExtra("conversationType", bean.getConversineType());
			intent.putExtra("userId", bean.getConversationId());
			intent.putExtra("userName", bean.getSendName());

			startActivity(intent);

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a completed picker result is handled; cancelling the picker does nothing.
		if (requestCode == CHOOSENUMBER && resultCode == RESULT_OK) {
			checkedContacts = (HashMap<String, ShowContactsBean>) data
					.getSerializableExtra("selectContacts");

			// An empty selection neither opens a chat nor creates a group.
			if (checkedContacts.size() != 0) {

				// Member list starts with the logged-in user's id and a comma, then other selected
				// ids follow comma-separated; user u1 picking a and b gives "u1,a,b".
				StringBuffer sb = new StringBuffer();
				sb.append(JYApplication.getInstance().loginUserInfo()
						.getUserId() + ",");
				int i = 0;

				for (Map.Entry<String, ShowContactsBean> entry : checkedContacts
						.entrySet()) {

					// With exactly one selected contact, a one-to-one chat opens on the first pass
					// and the method returns without creating a group.
					if (checkedContacts.size() == 1) {

						Intent intentsMsgList = new Intent(getActivity(),
								MsgListActivity.class);
						// 1代表单聊
						intentsMsgList.putExtra("conversationType", 1);

						intentsMsgList.putExtra("userId", entry.getValue()
								.getUserId());
						intentsMsgList.putExtra("userName", entry.getValue()
								.getName());
						intentsMsgList
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intentsMsgList);
						return;

					}

					// 排除本人ｉｄ
					if (!entry
							.getValue()
							.getUserId()
							.equals(JYApplication.getInstance()
									.loginUserInfo().getUserId())) {

						// The separator goes only between appended ids, because the prefix already
						// ends in a comma.
						if (i != 0) {

							sb.append(",");
						}
						sb.append(entry.getValue().getUserId());

						i++;

						if (sb.toString().equals( JYApplication.getInstance()
								.loginUserInfo().getUserId() + ",")) {
							return;
						}

					}
				}

				getJYApplication().currContext = getActivity();

				// Creation is asynchronous; the dialog stays up until the receiver dismisses it.
				dialog = JYLoadingDialog.showLoadingDialog(null, " 保存中.....");

				JXTSocketApi.getInstance().createGroup(
						sb.toString(), "", "");
			}

		}
	}

	/**
	 * 长按监听
	 * 
	 * 
	 */
	private class Lv_OnLongclickListener implements
			AdapterView.OnItemLongClickListener {

		/**
		 * A long press vibrates, then shows a one-entry dialog titled with the row's sender name
		 * whose entry deletes that conversation.
		 */
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {

			// 获取系统震动服务
			Vibrator mVibrator = (Vibrator) getActivity().getSystemService(
					Context.VIBRATOR_SERVICE); // 震动40毫秒
			// Android vibration patterns alternate off and on durations, so this waits 0 ms and
			// vibrates 40 ms.
			long[] pattern = { 0, 40, 0, 0 };
			mVibrator.vibrate(pattern, -1);// index设为-1表示不重复

			// Captured so the dialog's click handler deletes the row that was long-pressed.
			final int num = arg2;
			List<String> list = new ArrayList<String>();

			list.add("删除");

			AdapterView.OnItemClickListener dialogItemClick = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Position 0 is the only entry in the list, the delete item.
					if (arg2 == 0) {
						DBManager.getInstance().delConverstion(
								currConversation.get(num).getConversationId());
						// 刷新列表
						initConversationList();
						showdialog.dismiss();
					}

				}
			};

			showdialog = new ShowListDialog(getActivity(), dialogItemClick,
					list);
			showdialog
					.setTitiles(currConversation.get(arg2).getSendName());
			showdialog.show();
			// Returning true reports the long press as consumed.
			return true;
		}

	}

}
