/*
 * Call-history tab with a T9 dial pad. The keyboard's text watcher shows the record list when the
 * input is empty and the search list otherwise. Non-empty input runs searchNumber on a background
 * thread: three address-book queries are merged, passed through JYT9SearchUtils.search, and posted
 * with a sequence number so the handler ignores outdated searches. Clearing the input also
 * advances that number, which cancels any pending result. A record-change broadcast reloads
 * contactlist. Tapping a record asks for confirmation before calling, tapping a search hit calls
 * at once, and the bar shown for empty searches adds a contact or texts the typed number.
 */
package com.garsalia.yyc.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYT9SearchUtils;
import com.garsalia.frame.view.JYKeyboardView;
import com.garsalia.yyc.AddContactActivity;
import com.garsalia.yyc.MainActivity;
import com.garsalia.yyc.R;
import com.garsalia.yyc.SendMessageActivity;
import com.garsalia.yyc.adapter.AddressBookAdapter;
import com.garsalia.yyc.adapter.ContactAdressAdapter;
import com.garsalia.yyc.bean.ShowContactsBean;
import com.garsalia.yyc.db.DBManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通话记录的Fragment
 * 
 * 
 */


@SuppressLint("HandlerLeak")
public class TabContactRecordFragment extends JYFragment {

	// 通话记录列表
	@InjectView(id = R.id.list_contacts)
	private ListView lvRecords;
	// 注册数字键盘所需要的控件
	@InjectView(id = R.id.keyboardView)
	private JYKeyboardView mKeyboardView;

	/**
	 * Search hits; visible while input is non-empty and the latest search found something.
	 */
	@InjectView(id = R.id.search)
	private ListView lvSearch;
	/**
	 * Shown instead of lvRecords whenever contactlist is null or empty.
	 */
	@InjectView(id = R.id.rl_nodata)
	private RelativeLayout rl_nodata;
	/**
	 * Add-contact and SMS bar; made visible only when a search returns no hits.
	 */
	@InjectView(id = R.id.linear_operate)
	private LinearLayout linear_operate;
	@InjectMultiViews(fields = { "btn_addContact", "btn_sendSms" }, ids = {
			R.id.btn_addContact, R.id.btn_sendSms }, index = 1)
	private Button btn_addContact;
	@InjectMultiViews(fields = { "btn_addContact", "btn_sendSms" }, ids = {
			R.id.btn_addContact, R.id.btn_sendSms }, index = 1)

	private Button btn_sendSms;
	// 通话窗口的全局变量
	private String callNumber;
	// 当前搜索序号
	private int searchSeq;
	// 保存联系人缓存
	private List<ShowContactsBean> contactlist;
	// 联系人适配器
	private ContactAdressAdapter contactAdressAdapter;
	// 搜索结果
	private AddressBookAdapter searchAdapter;
	/**
	 * Title fragment, hidden while searching and shown again when the input is cleared.
	 */
	private TitleFragment_Login fragment;
	// 监听通话记录的变化
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		// Reloads synchronously from the database and refreshes the adapter; relies on
		// contactAdressAdapter, which onCreateView creates before registering this receiver.
		@Override
		public void onReceive(Context context, Intent intent) {
			// 通话记录有变化时刷新通话记录
			contactlist = DBManager.getInstance().getContactAddress();
			contactAdressAdapter.refreshList(contactlist);
			recordUpdate();
		}
	};
	// 拨号
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Empty input returns to the records; anything else is remembered in callNumber and
			// searched.
			if ("".equals(s.toString())) {
				showRecord();
			} else {
				showSearch();
				callNumber = s.toString();
				searchNumber(callNumber);

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	/**
	 * 搜索联系人
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// searchSeq advances with each search and with showRecord; typing 2 then 23 gives
				// sequences 1 and 2, so if the search for 2 finishes last its arg1 of 1 is
				// ignored.
				if (msg.arg1 != searchSeq) {
					break;
				}

				ArrayList<ShowContactsBean> dataList = (ArrayList<ShowContactsBean>) msg.obj;

				// An empty result hides the search list and shows the operate bar.
				if (dataList.size() == 0) {
					linear_operate.setVisibility(View.VISIBLE);
					lvSearch.setVisibility(View.GONE);

				} else {
					linear_operate.setVisibility(View.GONE);
					lvSearch.setVisibility(View.VISIBLE);

				}
				// Refreshed even when empty so rows from the previous search disappear.
				searchAdapter.refreshContacts(dataList);
				break;
			default:
				break;
			}
		};
	};

	// 隐藏软键盘
	private AbsListView.OnScrollListener lvScrollListner = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// The keyboard hides only when the user starts dragging a list while it is shown.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
					&& mKeyboardView.isKeyboardShown()) {
				mKeyboardView.hideKeyboard();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = setContentView(R.layout.tab_contact_record_layout);
		fragment =  (TitleFragment_Login) getFragmentManager()
				.findFragmentById(R.id.title_fragment_record);
		fragment.setTitleText("通话记录");
		fragment.hideBackBtn();
       
		mKeyboardView.setTextWatcher(watcher);
		mKeyboardView.showKeyboard();
		// 显示本地的通话记录

		contactlist = DBManager.getInstance().getContactAddress();

		// Only toggles visibility here; the record adapter is created below from the same list.
		recordUpdate();
		// 各种适配器
		searchAdapter = new AddressBookAdapter(getActivity(),
				new ArrayList<ShowContactsBean>());
		searchAdapter.hideLetter();
		contactAdressAdapter = new ContactAdressAdapter(contactlist,
				getActivity());
		lvSearch.setAdapter(searchAdapter);
		// 注册按钮监听器
		OnclickListeners clicListeners = new OnclickListeners();
		btn_addContact.setOnClickListener(clicListeners);
		btn_sendSms.setOnClickListener(clicListeners);
		lvRecords.setAdapter(contactAdressAdapter);
		lvRecords.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are read from contactlist, which the receiver refreshes together with the
				// adapter, so positions match.
				final ShowContactsBean bean = contactlist.get(position);

				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle("确定呼叫" + bean.getName() + "?");
				builder.setMessage(bean.getPhone());
				builder.setPositiveButton("拨打",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// The call is placed only after the user confirms.
								GlobalUtil.CallNumber(getActivity(),
										bean.getName(), bean);

							}
						});

				builder.setNegativeButton("取消", null);

				builder.create().show();

			}
		});
		lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				//友盟统计
				HashMap<String, String> map_value = new HashMap<>();
				
				map_value.put("type", "搜索联系人呼叫");
				map_value.put("__ct__", String.valueOf(1));

				MobclickAgent.onEvent(getActivity(), "Action_Click", map_value);
				
				// Search hits are called directly, with no confirmation dialog.
				ShowContactsBean bean = searchAdapter.getCurrSelected(position);
				GlobalUtil.CallNumber(getActivity(), bean.getName(), bean);
			}
		});
		lvRecords.setOnScrollListener(lvScrollListner);
		lvSearch.setOnScrollListener(lvScrollListner);
		// Registered last, after contactAdressAdapter exists, because onReceive uses it.
		regReceiver();

		return view;
	}

	/**
	 * 注册通话记录更新的广播
	 */
	private void regReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jy.yyc.contact_record_change");
		// 注册receiver
		getActivity().registerReceiver(receiver, filter);
	}

	/**
	 * 通话记录界面的更新
	 */
	private void recordUpdate() {
		// A null or empty record list shows the no-data view instead of the list.
		if (contactlist == null || contactlist.size() == 0) {
			lvRecords.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.VISIBLE);

		} else {
			rl_nodata.setVisibility(View.GONE);
			lvRecords.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏搜索列表，显示通话记录
	 */
	private void showRecord() {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.show(fragment);
		ft.commit();
		// Advancing the sequence makes any in-flight search result stale, so it cannot reopen the
		// search list after the input is cleared.
		searchSeq++;
		lvSearch.setVisibility(View.GONE);
		recordUpdate();
		linear_operate.setVisibility(View.GONE);
	}

	/**
	 * 隐藏通话记录，显示搜索列表
	 */
	private void showSearch() {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.hide(fragment);
		ft.commit();
		// The list becomes visible at once; the handler may hide it again if the search finds
		// nothing.
		lvSearch.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration made in onCreateView, so each created view registers once
		// and unregisters once.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	/**
	 * 搜索联系人
	 * 
	 * @param number
	 */
	private void searchNumber(final String number) {
		// Taken on the calling thread before the worker starts, so the worker reports the sequence
		// that matches its input.
		final int seq = ++searchSeq;
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Results from the three queries are appended in epr, user, phone order, then
				// JYT9SearchUtils.search is applied to the merged list with the typed number, and
				// its return replaces the list.
				String eprBookSql = JYT9SearchUtils.getEprBookSql(number);
				ArrayList<ShowContactsBean> dataList = new ArrayList<ShowContactsBean>();

				ArrayList<ShowContactsBean> eprList = DBManager.getInstance()
						.selAddressBook(eprBookSql);

				String userBookSql = JYT9SearchUtils.getUserBookSql(number);
				ArrayList<ShowContactsBean> userList = DBManager.getInstance()
						.selAddressBook(userBookSql);

				String phoneBookSql = JYT9SearchUtils.getPhoneBookSql(number);

				ArrayList<ShowContactsBean> phoneList = DBManager.getInstance()
						.selAddressBook(phoneBookSql);
				dataList.addAll(eprList);
				dataList.addAll(userList);
				dataList.addAll(phoneList);

				dataList = JYT9SearchUtils.search(dataList, number);

				// Message code 1 is the only case the handler acts on.
				mHandler.sendMessage(mHandler.obtainMessage(1, seq, 0, dataList));

			}
		}).start();
	}

	/**
	 * 获取MainActivity
	 * 
	 * @return
	 */
	private MainActivity getMainActivity() {
		return (MainActivity) getActivity();
	}

	/**
	 * 获取键盘对象
	 * 
	 * @return
	 */
	public JYKeyboardView getKeyboardView() {
		// Used by the button listener to read the typed number.
		return mKeyboardView;
	}

	class OnclickListeners implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 添加联系人
			case R.id.btn_addContact:
				// The typed digits are passed as the new contact's phone.
				Intent intent = new Intent(getActivity(),
						AddContactActivity.class);
				intent.putExtra(
						"phone",
						getKeyboardView()
								.getText());
				startActivity(intent);
				break;
			// 发送短信
			case R.id.btn_sendSms:
				Intent sendIntent = new Intent(getActivity(),
						SendMessageActivity.class);
				ArrayList<ShowContactsBean> sendContacts = new ArrayList<ShowContactsBean>();
				// The SMS recipient is a bean that has only its phone set, from the keyboard text.
				ShowContactsBean bean = new ShowContactsBean();
				bean.setPhone(getKeyboardView()
						.getText());
				sendContacts.add(bean);
				sendIntent.putExtra("sendContacts", sendContacts);
				startActivity(sendIntent);
				break;
			}
		}
	}


}
