/*
 * Shows a contact list with a search box, an alphabet side bar that jumps the list to a letter,
 * and, in check mode, a "select all" header row. The setAddressType and setCheckMode setters must
 * run before onCreateView, because view creation reads the fields they set to decide whether to
 * build the loader, adapter, search watcher and broadcast receiver. LoadAddressBookUtils is given
 * the handler, and the handler's 124 case takes msg.obj as the new currContacts and refreshes the
 * adapter. The list's touch listener and the side bar listener share that handler to reschedule
 * the runnables that hide the side bar and its letter overlay.
 */
package com.garsalia.yyc.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.view.JYLoadingStateLayout;
import com.garsalia.frame.view.JYSideBar;
import com.garsalia.yyc.ContactDetailActivity;
import com.garsalia.yyc.R;
import com.garsalia.yyc.adapter.AddressBookAdapter;
import com.garsalia.yyc.bean.ShowContactsBean;
import com.garsalia.yyc.util.LoadAddressBookUtils;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class BookListFragment extends JYFragment {
	@InjectView(id = R.id.fl_loading)
	private JYLoadingStateLayout fl_loading;
	@InjectView(id = R.id.lv_addressBook)
	private ListView lv_addressBook;
	@InjectView(id = R.id.sideBar)
	private JYSideBar sideBar;
	@InjectView(id = R.id.tvLetter)
	private TextView overlay;
	@InjectView(id = R.id.edt_search)
	private EditText edt_search;
	/** 查询的联系人 */
	private ArrayList<ShowContactsBean> currContacts = new ArrayList<ShowContactsBean>();
	private AddressBookAdapter addressBookAdapter;
	/** 通话类型 */
	private int bookType = 101;
	/** 企业id */
	private int eprId = -1;
	/** 是否初始加载数据 */
	private boolean isDefaultInit;
	/** 侧边栏隐藏线程 */
	private JYSideBar.HideSidebar hideSidebar;
	/** 侧边拦提示文字隐藏线程 */
	private JYSideBar.HideOverlay hideOverlay;
	private LoadAddressBookUtils loadUtils;
	private boolean isCheck;
	private int maxChoiceCount;
	/** 是否回调 */
	private boolean isCallBack;
	/**显示的电话号码*/
	private int showNumberType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = setContentView(R.layout.book_list_layout);
		initView();
		// With bookType 101 and eprId -1 together, only initView runs, so loadUtils, the adapter
		// and the receiver are never created.
		if ((bookType != 101 || eprId != -1)) {
			edt_search.addTextChangedListener(textWatcher);
			JYTools.addCleanIcon(getActivity(), edt_search);
			// When isDefaultInit is true the loader gets an empty limit string, otherwise the
			// string "30".
			String limitNumber = isDefaultInit ? "" : "30";
			loadUtils = new LoadAddressBookUtils(getActivity(), bookType, eprId, limitNumber, handler);
			loadUtils.setCallBackMode(isCallBack);
			initAddressBook();
			regReceiver();
		}
		return view;
	}

	/**
	 * 设置联系人类型
	 *
	 * @param eprId
	 *            企业id
	 * @param isDefaultInit
	 *            是否初始加载数据
	 */
	public void setAddressType(int bookType, int eprId, boolean isDefaultInit) {
		// Same as the four-argument form with callback mode off.
		setAddressType(bookType, eprId, isDefaultInit, false);
	}

	/**
	 * Only stores values, so it takes effect only if called before onCreateView reads them.
	 */
	public void setAddressType(int bookType, int eprId, boolean isDefaultInit, boolean isCallBack) {
		this.isCallBack = isCallBack;
		this.bookType = bookType;
		this.eprId = eprId;
		this.isDefaultInit = isDefaultInit;
	}

	/**
	 * Check mode adds the select-all header in initAddressBook, so it must also be set before the
	 * view is created.
	 */
	public void setCheckMode(int maxChoiceCount, int showNumberType) {
		this.isCheck = true;
		this.maxChoiceCount = maxChoiceCount;
		this.showNumberType = showNumberType;
	}

	/**
	 * The adapter starts on the currContacts list; later loads replace that list through
	 * refreshContacts.
	 */
	private void initAddressBook() {
		addressBookAdapter = new AddressBookAdapter(getActivity(), currContacts, isCheck, isCallBack);
		if (bookType == 101) {
			addressBookAdapter.setShowIcon();
		}
		addressBookAdapter.setShowNumberType(showNumberType);
		if (isDefaultInit) {
			fl_loading.showLoading("正在加载联系人…");
			loadUtils.loadAddresBook();
		}
		if (isCheck) {
			View checkALlView = getActivity().getLayoutInflater().inflate(R.layout.layout_check_all, null);
			TextView tv_name = (TextView) checkALlView.findViewById(R.id.tv_name);
			tv_name.setText("全部联系人");
			ImageView iv_check = (ImageView) checkALlView.findViewById(R.id.iv_check);
			// The header's check icon reflects whether this list's key, from getCheckAllKey, is
			// already in the shared allCheckSet.
			boolean bool = LoadAddressBookUtils.allCheckSet.contains(getCheckAllKey());
			if (bool) {
				iv_check.setBackgroundResource(R.drawable.cb_checked);
			} else {
				iv_check.setBackgroundResource(R.drawable.cb_unchecked_disable);
			}

			// The header is added before setAdapter and takes list position 0, which is why item
			// clicks in check mode subtract one.
			lv_addressBook.addHeaderView(checkALlView);
		}
		lv_addressBook.setAdapter(addressBookAdapter);
	}

	/**
	 * 按组加载联系人
	 * 
	 * @param groupId
	 *            组ID
	 */
	public void loadAddressBookByGroup(int groupId) {
		fl_loading.showLoading("正在加载联系人…");
		loadUtils.loadAddressBookByGroup(groupId, null);
	}

	private void initView() {
		sideBar.setUnselectedFontColor("#ffffff");
		hideSidebar = sideBar.getHideSideBarRunable();
		hideOverlay = sideBar.getHideOverlayRunable(overlay);
		// The side bar hides itself 3 seconds after the view is built unless a touch reschedules
		// it.
		handler.postDelayed(hideSidebar, 3000);
		lv_addressBook.setOnTouchListener(lvOntouchListener);
		lv_addressBook.setOnItemClickListener(lvOnItemClickListener);
		sideBar.setOnTouchingLetterChangedListener(new MyTouchingLetterListener());
	}

	/**
	 * 查找首字母对应的联系人位置
	 * 
	 * @param str
	 *            首字母
	 * @return 第一个匹配的位置，没有则为-1
	 */
	public int alphaIndexer(String str) {
		// Scans the adapter's full list in order and returns the first case-insensitive match of
		// the initial, so "b" finds the first contact with initial "B"; -1 if none match.
		int position = -1;
		for (int i = 0; i < addressBookAdapter.getAllContacts().size(); i++) {
			if (addressBookAdapter.getAllContacts().get(i).getInitial().equalsIgnoreCase(str)) {
				position = i;
				break;
			}
		}
		return position;
	}

	private class MyTouchingLetterListener implements JYSideBar.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String s) {
			if (sideBar.getVisibility() != View.VISIBLE) {
				sideBar.clearAnimation();
				sideBar.setVisibility(View.VISIBLE);
				sideBar.showSidebar(400);
			}
			// 每点一次就刷新倒数2秒自动隐藏的计时
			handler.removeCallbacks(hideSidebar);
			handler.postDelayed(hideSidebar, 2000L);

			// The letter overlay hides 1 second after the last touch, sooner than the side bar.
			handler.removeCallbacks(hideOverlay);
			handler.postDelayed(hideOverlay, 1000L);
			if (!TextUtils.isEmpty(s)) {
				sideBar.showOverlay(overlay, 400);
				overlay.setText(s);
				int position = alphaIndexer(s);
				// Shifts a match past any header rows, for example index 3 with one header selects
				// row 4; -1 is passed on unchanged.
				if (position >= 0) {
					position += lv_addressBook.getHeaderViewsCount();
				}
				lv_addressBook.setSelection(position);
			}
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only message 124 is handled; any other message is ignored.
			switch (msg.what) {
			case 124:
				fl_loading.hideLoading();
				currContacts = (ArrayList<ShowContactsBean>) msg.obj;
				addressBookAdapter.refreshContacts(currContacts);
				break;
			}
		}
	};

	private String getCheckAllKey() {
		// For bookType 101 the key depends on eprId, so eprId 7 gives "bookType_7"; for other
		// types bookType 102 gives "bookType_102".
		return bookType == 101 ? "bookType_" + eprId : "bookType_" + bookType;
	}

	private AdapterView.OnItemClickListener lvOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// In callback mode item clicks do nothing here.
			if (isCallBack) {// 回调状态
				return;
			}
			if (isCheck) {
				if (position == 0) {
					ImageView iv_check = (ImageView) view.findViewById(R.id.iv_check);
					boolean bool = LoadAddressBookUtils.allCheckSet.contains(getCheckAllKey());
					// The icon flips to the opposite of the current state, and that prior state is
					// passed to selectAllItem.
					if (bool) {
						iv_check.setBackgroundResource(R.drawable.cb_unchecked_disable);
					} else {
						iv_check.setBackgroundResource(R.drawable.cb_checked);
					}
					addressBookAdapter.selectAllItem(getCheckAllKey(), bool);
				} else {
					// Removes the header offset, so list position 3 maps to currContacts index 2.
					ShowContactsBean bean = currContacts.get(position - 1);
					String showNumber = LoadAddressBookUtils.getShowNumber(showNumberType, bean, false);
					addressBookAdapter.selectItem(showNumber, bean);
				}
			} else {
				Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
				// Without check mode there is no header, so the position indexes currContacts
				// directly.
				intent.putExtra("showContactsBean", (Serializable) currContacts.get(position));
				intent.putExtra("bookType", bookType);
				getActivity().startActivity(intent);
			}
		}
	};

	private View.OnTouchListener lvOntouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only drag moves reveal the side bar; returning false lets the list still scroll.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (sideBar.getVisibility() != View.VISIBLE) {
					sideBar.clearAnimation();
					sideBar.setVisibility(View.VISIBLE);
					sideBar.showSidebar(400);
				}
				// 每点一次就刷新倒数2秒自动隐藏的计时
				handler.removeCallbacks(hideSidebar);
				handler.postDelayed(hideSidebar, 2000L);
			}
			return false;
		}
	};

	private BroadcastReceiver dataChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Either broadcast action reloads the whole address book.
			fl_loading.showLoading("正在加载联系人…");
			loadUtils.loadAddresBook();
		}
	};
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void afterTextChanged(Editable s) {
			// A non-empty query searches across all groups with group id -1; an empty query
			// reloads only for default-init lists and otherwise clears the list.
			if (isDefaultInit || !TextUtils.isEmpty(s.toString())) {
				fl_loading.showLoading("正在加载联系人…");
				loadUtils.loadAddressBookByGroup(-1, s.toString());
			} else {
				currContacts = new ArrayList<ShowContactsBean>();
				addressBookAdapter.refreshContacts(currContacts);
			}
		}
	};

	private void regReceiver() {
		// The receiver listens for both the contacts-change and sync-finish actions.
		IntentFilter filter = new IntentFilter("com.jy.yyc.contactsChange");
		filter.addAction("com.jy.yyc.syncFinish");

		getActivity().registerReceiver(dataChangeReceiver, filter);
	}

	@Override
	public void onDestroyView() {
		// unregisterReceiver throws if the receiver was never registered, which happens when
		// onCreateView skipped regReceiver.
		try {
			getActivity().unregisterReceiver(dataChangeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroyView();
	}

}
