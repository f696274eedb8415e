/*
 * Hosts the address book screens, chosen by intent extras that openAddressBook packs. onCreate
 * reads the extras and closes at once when eprId is missing. Otherwise initFragment puts a
 * BookListFragment (showType 0 or 1) or a BookExpandableFragment (showType 2) into layout_content.
 * In list mode the title works as a toggle for a group filter popup fed from DBManager, and
 * picking an entry reloads bookListFragment for that group. Book type 102 also gets a menu icon
 * whose popup offers add, import, delete and sync actions.
 */
package com.garsalia.yyc;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.view.JYMaxHeightListView;
import com.garsalia.yyc.bean.ShowGroupBean;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.fragment.BookExpandableFragment;
import com.garsalia.yyc.fragment.BookListFragment;
import com.garsalia.yyc.fragment.TitleFragment_Login;
import com.garsalia.yyc.syncaddressbook.SyncAddressBookHelper;

import java.util.List;

//通讯录主入口
public class AddressBookActivity extends JYActivity {

	// 0:通讯录部门员工列表(树状图展示 Tab:2)
	// 1:通讯录部门员工搜索(树状图展示点击搜索框 Tab:2)
	// 2:公司群组树形展示
	private int showType;
	// 树状展示类型： 101/102/103
	// 101代表公司树状通讯录，102代表公司群组通讯录，103代表本地通讯录
	private int bookType;
	/**
	 * -1 is the default when the extra is absent, and onCreate treats it as a reason to close.
	 */
	private int eprId;
	/**
	 * Assigned only for showType 0, the only mode whose title gets the click listener that leads
	 * to the group popup using it.
	 */
	private BookListFragment bookListFragment;
	private TextView tv_title;
	private PopupWindow popup_group;
	private PopupWindow popup_menu;
	/**
	 * Rebuilt on each showPopup call and read by both the item click handler and groupAdapter, so
	 * list positions and adapter rows index the same list.
	 */
	private List<ShowGroupBean> groups;
	private Button btn_importContacts;
	/**
	 * Passed unchanged to whichever fragment is created.
	 */
	private boolean isCallBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressbook);
		TitleFragment_Login fragment = ((TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment));
		tv_title = fragment.getTitleView();

		// Missing extras fall back to book type 101, show type 0 and isCallBack false.
		bookType = getIntent().getIntExtra("bookType", 101);
		eprId = getIntent().getIntExtra("eprId", -1);
		showType = getIntent().getIntExtra("showType", 0);
		isCallBack = getIntent().getBooleanExtra("isCallBack", false);

		// Returning after finish skips fragment setup and the menu icon.
		if (eprId == -1) {
			finish();
			return;
		} else {
			initFragment();
			// The menu icon depends only on bookType, so it also appears in search and tree modes
			// for type 102.
			if (bookType == 102) { // 通讯录树形结构分组展示->right_icon 显示
				fragment.showQuestion(R.drawable.icon_menu,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showMenu(v);
							}
						});
			}
		}

	}

	private void initFragment() {
		// 创建Fragment的事务管理器
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();

		switch (showType) {
		case 0: {
			// 公司树状通讯录、公司群组通讯录、本机联系人
			initTitle();

			bookListFragment = new BookListFragment();
			// The third argument is true in list mode and false in search mode; in every case the
			// tag is showType as text, e.g. "0".
			bookListFragment.setAddressType(bookType, eprId, true, isCallBack);

			ft.replace(R.id.layout_content, bookListFragment, showType + "");
		}
			break;
		case 1:
			// 公司树状通讯录搜索、公司群组通讯录搜索
			tv_title.setText(getIntent().getStringExtra("eprName"));

			BookListFragment searchFragment = new BookListFragment();
			searchFragment.setAddressType(bookType, eprId, false, isCallBack);

			ft.replace(R.id.layout_content, searchFragment, showType + "");
			break;
		case 2:
			// 公司群组树形展示
			tv_title.setText(getIntent().getStringExtra("eprName"));

			BookExpandableFragment epr = new BookExpandableFragment();
			epr.setAddressType(bookType, eprId, isCallBack);

			ft.replace(R.id.layout_content, epr, showType + "");
			break;
		}
		// 事务提交
		ft.commit();
	}

	/**
	 * Types 101 and 102 get a right-side arrow drawable, while 103 has none and showPopup returns
	 * early for it.
	 */
	private void initTitle() {
		tv_title.setOnClickListener(dealOnclick);
		switch (bookType) {
		case 101:// 树状公司通讯录
			tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.book_title_arrow_selector, 0);
			tv_title.setText(getIntent().getStringExtra("eprName"));
			break;
		case 102:// 群组公司通讯录
			tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.book_title_arrow_selector, 0);
			tv_title.setText("分组 ");
			break;
		case 103:// 本机联系人
			tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			tv_title.setText("本机通讯录");
			break;
		}
	}

	private View.OnClickListener dealOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showPopup();
		}
	};

	// 点击公司树状通讯录、公司群组通讯录时，进行展示
	public static Intent openAddressBook(Context context, int bookType, int eprId, int showType, String eprName, boolean isCallBack) {
		Intent intent = new Intent(context, AddressBookActivity.class);
		intent.putExtra("bookType", bookType);
		intent.putExtra("eprId", eprId);
		intent.putExtra("showType", showType);
		intent.putExtra("eprName", eprName);
		intent.putExtra("isCallBack", isCallBack);
		return intent;
	}

	// 点击textView，下拉选择框
	private void showPopup() {
		if (bookType == 103) {
			// 本机通讯录
			return;
		}
		// The selected flag is read before the popup is rebuilt and decides below whether to show
		// or dismiss.
		boolean selected = tv_title.isSelected();

		// Type 101 loads entries from selAllOffice for this eprId, and every other type from
		// selectGroups.
		if (bookType == 101) {
			groups = DBManager.getInstance().selAllOffice(eprId, false);
		} else {
			groups = DBManager.getInstance().selectGroups();
		}
		// The "all" entry with server id -1 sits at index 0, so loadAddressBookByGroup receives -1
		// when it is picked.
		groups.add(0, new ShowGroupBean("全部", -1));
		View contentView = getLayoutInflater().inflate(
				R.layout.group_pop_layout, null);

		JYMaxHeightListView lv_group = (JYMaxHeightListView) contentView
				.findViewById(R.id.lv_group);
		Button btn_manageGroup = (Button) contentView
				.findViewById(R.id.btn_manageGroup);

		btn_manageGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressBookActivity.this,
						ManageGroupActivity.class);
				startActivity(intent);
				popup_group.dismiss();
			}
		});

		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ShowGroupBean bean = groups.get(position);
				tv_title.setText(bean.getGroupName() + " ");
				bookListFragment.loadAddressBookByGroup(bean
						.getServerId());
				popup_group.dismiss();
			}
		});
		// groupAdapter reads the groups field, which was just replaced above, so it shows this
		// call's list.
		lv_group.setAdapter(groupAdapter);

		// 界面适配
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int height = mWindowManager.getDefaultDisplay().getHeight();
		int width = mWindowManager.getDefaultDisplay().getWidth();

		// On a 1920×1080 display, the list is capped at 768 px high and the type 101 popup is 675
		// px wide.
		int maxHeight = (int) (height / 2.5);
		int maxWidth = (int) (width / 1.6);

		lv_group.setListViewHeight(maxHeight);

		// Type 101 hides the manage-group button and uses the fixed width; other types let the
		// popup wrap its content.
		if (bookType == 101) {
			// 公司树状通讯录
			btn_manageGroup.setVisibility(View.GONE);
			popup_group = new PopupWindow(contentView, maxWidth,
					LayoutParams.WRAP_CONTENT);
		} else {
			popup_group = new PopupWindow(contentView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		// Together with the background drawable set below, focus lets the popup close on back or
		// on a touch outside it.
		popup_group.setFocusable(true);

		Drawable down_bg = getResources().getDrawable(
				R.drawable.select_group_backgroud);

		popup_group.setBackgroundDrawable(down_bg);
		popup_group.setAnimationStyle(R.style.meal_STYLE_shake_upMenu);

		// Clearing the selection on any dismissal makes the next title tap open the popup again.
		popup_group.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				tv_title.setSelected(false);
			}
		});

		// The popup opens centred just below the title: its screen top (y) plus its height.
		if (!selected) {
			int[] location = new int[2];
			tv_title.getLocationOnScreen(location);
			int y = location[1];
			int height2 = tv_title.getHeight();

			popup_group.showAtLocation(tv_title, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
					y + height2);
		} else {
			popup_group.dismiss();
		}
		// Flips the toggle so the next call takes the other branch.
		tv_title.setSelected(!selected);

	}

	private BaseAdapter groupAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.group_lv_item,
					null);
			TextView tv_groupName = (TextView) view
					.findViewById(R.id.tv_groupName);

			ShowGroupBean group = groups.get(position);
			tv_groupName.setText(group.getGroupName());

			return view;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public Object getItem(int position) {
			return groups.get(position);
		}

		@Override
		public int getCount() {
			return groups.size();
		}
	};

	/**
	 * The menu popup is built on the first call only; later calls reuse it and just show it.
	 */
	public void showMenu(View view) {
		if (popup_menu == null) {
			View contentView = getLayoutInflater().inflate(
					R.layout.right_menu_layout, null);
			Button btn_addContacts = (Button) contentView
					.findViewById(R.id.btn_addContacts);
			btn_addContacts.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AddressBookActivity.this,
							AddContactActivity.class);
					startActivity(intent);
					popup_menu.dismiss();
				}
			});
			btn_importContacts = (Button) contentView
					.findViewById(R.id.btn_importContacts);
			btn_importContacts.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AddressBookActivity.this,
							ImportContactsActivity.class);
					// The import and delete buttons open the same ImportContactsActivity and
					// differ only in the type extra, 11 here and 10 below.
					intent.putExtra("type", 11);
					startActivity(intent);
					popup_menu.dismiss();
				}
			});
			Button btn_delContacts = (Button) contentView
					.findViewById(R.id.btn_delContacts);
			btn_delContacts.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AddressBookActivity.this,
							ImportContactsActivity.class);
					intent.putExtra("type", 10);
					startActivity(intent);
					popup_menu.dismiss();
				}
			});
			Button btn_syncContacts = (Button) contentView.findViewById(R.id.btn_syncContacts);

			btn_syncContacts.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 同步手机通讯录到云网系统
					SyncAddressBookHelper syncHelper = new SyncAddressBookHelper(
							AddressBookActivity.this, null);
					syncHelper.loadContact(true);

					popup_menu.dismiss();
				}
			});

			popup_menu = new PopupWindow(contentView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popup_menu.setFocusable(true);

			Drawable down_bg = getResources().getDrawable(
					R.drawable.select_backgroud_right);

			popup_menu.setBackgroundDrawable(down_bg);
			popup_menu.setAnimationStyle(R.style.meal_STYLE_shake_upMenu);
		}
		// The -70 x offset moves the menu 70 px left of the anchor view's left edge.
		popup_menu.showAsDropDown(view, -70, 0);
	}
}
