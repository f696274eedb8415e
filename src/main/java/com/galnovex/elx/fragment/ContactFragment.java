/*
 * Hosts two child address-book lists in tabs: the EPR list, shown first, and the local list. Above
 * them sits a strip of selected-contact chips, each tagged with its user id. Picks made in either
 * child list come back through one callback into addContacts or addContactsByGroup. Those methods
 * add or remove chips and keep a shared list on JYApplication in step; selectSource decides which
 * list. onResume rebuilds the chips from that list, and a broadcast carrying CHANGE_CONTACT_ACTION
 * reloads the EPR list while the receiver is registered, from onCreateView until onDestroy.
 */
package com.galnovex.elx.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.yyc.R;
import com.galnovex.elx.activity.DialWindowActivity;
import com.galnovex.elx.adapter.AddressBookSelectEPRAdapter;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.beans.AddressBookGroupBean;
import com.galnovex.elx.beans.EprInfoBean;
import com.galnovex.elx.imp.AddressBookItemClickListener;
import com.galnovex.elx.imp.SearchCallback;
import com.galnovex.elx.view.SearchView;
import com.galnovex.elx.view.UserIconTextView;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

public class ContactFragment extends BaseFragment {
	/**
	 * Kept in a field so a second onCreateView run can unregister the earlier receiver and
	 * onDestroy can unregister the current one.
	 */
	ChangeAddressbookBroadcastReceiver changeAddressbookBroadcastReceiver=null;

	/**
	 * Action the receiver matches; any broadcast carrying it makes the EPR list reload.
	 */
	public static final String CHANGE_CONTACT_ACTION="dyx.change.contact.action";
	int currentView = 0;
	/**
	 * The two leave sources raise maxPerson to 100 and switch the tip and button strings. They
	 * also pick their own shared selection list; any other selectSource, null included, uses
	 * meetSelectContacts.
	 */
	public static final String SELECT_SOURCE_AUDIO_LEAVE="AUDIO.LEAVE";//音频留言
	public static final String SELECT_SOURCE_TEXT_LEAVE="TEXT.LEAVE";//文字留言

	String selectSource=null;
	AddressBookEPRFragment addressBookEPRFragment=null;
	AddressBookLocalFragment addressBookLocalFragment=null;
	SearchView searchView = null;

	TextView n_meet_add_person_number = null;
	TextView n_meet_addressbook_select_phone_button = null;
	ExpandableListView n_addressbook_epr_listview = null;
	LayoutInflater layoutInflater = null;
	View n_meet_select_phone_root_view = null;
	/**
	 * When this equals "MEETING", tapping a chip does not deselect the contact.
	 */
	String sourceName=null;
	View.OnClickListener submitListener = null;

	boolean showSearchView = true;
	boolean updateSelectEpr = false;
	/**
	 * When true, the bottom selection area is shown from the start and stays shown; when false, it
	 * is shown only while at least one contact is selected.
	 */
	boolean initShowBottomSelect = false;
	boolean isSelectChange=true;
	boolean showCallIcon=true;
	/**
	 * Default cap is 9; arguments or saved state can override it, and the leave sources force it
	 * to 100.
	 */
	public int maxPerson = 9;

	public ContactFragment() {

	}
	/**
	 * These values live only in fields, not in the arguments bundle. If the framework recreates
	 * the fragment through the no-arg constructor, only sourceName, maxPerson and selectSource
	 * come back, from the saved state; the booleans fall back to their field defaults.
	 */
	public ContactFragment(String selectSource,String sourceName,int maxPerson,boolean initShowBottomSelect,boolean updateSelectEpr,boolean _isSelectChange,boolean _showCallIcon) {
		this.selectSource=selectSource;
		this.sourceName = sourceName;
		this.maxPerson=maxPerson;
		this.initShowBottomSelect = initShowBottomSelect;
		this.updateSelectEpr = updateSelectEpr;
		isSelectChange=_isSelectChange;
		showCallIcon=_showCallIcon;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.n_addressbook_layout, null);
		// Saved state takes priority over arguments, and the getInt default keeps the current
		// maxPerson when the key is absent.
		if (savedInstanceState != null) {
			sourceName = savedInstanceState.getString("sourceName");
			maxPerson = savedInstanceState.getInt("maxPerson", maxPerson);

			selectSource=savedInstanceState.getString("selectSource");

		} else if (getArguments() != null) {
			sourceName = getArguments().getString("sourceName");
			maxPerson = getArguments().getInt("maxPerson", maxPerson);

			selectSource=getArguments().getString("selectSource");
		}
		// Applied after the restore, so a leave source always ends with a cap of 100 whatever was
		// passed or saved.
		if(SELECT_SOURCE_AUDIO_LEAVE.equals(selectSource)||SELECT_SOURCE_TEXT_LEAVE.equals(selectSource)) {
			maxPerson=100;
		}

		searchView = (SearchView) findView(R.id.n_search_fragment);
		n_addressbook_epr_listview = (ExpandableListView) findView(R.id.n_addressbook_epr_listview);
		n_meet_select_phone_root_view = findView(R.id.n_meet_select_phone_root_view);
		n_meet_add_person_number = (TextView) findView(R.id.n_meet_add_person_number);
		n_meet_addressbook_select_phone_button = (TextView) findView(R.id.n_meet_addressbook_select_phone_button);
		layoutInflater = LayoutInflater.from(getActivity());
		findView(R.id.n_address_tab_erp_textview).setOnClickListener(tabItemClick);
		findView(R.id.n_address_tab_loacal_textview).setOnClickListener(tabItemClick);
		//默认选中EPR
		findView(R.id.n_address_tab_erp_textview).setSelected(true);
		// This also calls changeSelectViewByInitShowBottom(0), which hides the bottom area when
		// initShowBottomSelect is false; the next line then sets visibility from the flag in both
		// cases.
		formatSelectMaxContactText();
		n_meet_select_phone_root_view.setVisibility(initShowBottomSelect ? View.VISIBLE : View.GONE);
		Log.e("TAG", "getCurrSelectCollections:::SIZE ::::" + getCurrSelectCollections().size());
		// Both children get the same callback and the same shared list, so a pick in either tab
		// lands in one chip strip and one list.
		addressBookEPRFragment = new AddressBookEPRFragment(getActivity(), true, updateSelectEpr, isSelectChange, showCallIcon,eprInfomationCallback, getCurrSelectCollections());
		addressBookLocalFragment = new AddressBookLocalFragment(getActivity(), true, isSelectChange, showCallIcon,eprInfomationCallback, getCurrSelectCollections());
		Log.e("TAG", "maxPerson:::" + maxPerson+"  select source:"+selectSource);
		FragmentManager frm = getChildFragmentManager();
		FragmentTransaction transaction= frm.beginTransaction();
		// Children left in the child fragment manager from an earlier view are removed by tag
		// first, so the tab host never holds two copies of either list.
		Fragment oldLocal = frm.findFragmentByTag(AddressBookLocalFragment.class.getSimpleName());
		if (oldLocal != null) transaction.remove(oldLocal);
		Fragment oldEpr = frm.findFragmentByTag(AddressBookEPRFragment.class.getSimpleName());
		if (oldEpr != null) transaction.remove(oldEpr);
		transaction.add(R.id.tabhost, addressBookLocalFragment, AddressBookLocalFragment.class.getSimpleName());
		transaction.add(R.id.tabhost, addressBookEPRFragment, AddressBookEPRFragment.class.getSimpleName());
		// The EPR tab is shown first to match its selected tab text. lastViewId is still -1, so
		// the first tap on that tab still runs the full switch.
		transaction.show(addressBookEPRFragment).hide(addressBookLocalFragment);
		// Lets the commit go ahead even after state has been saved, at the cost of losing this
		// transaction if the state is later restored.
		transaction.commitAllowingStateLoss();
		// The search word goes only to the child that is visible at that moment; the hidden tab is
		// not filtered.
		searchView.setSearchCallback(new SearchCallback() {
			@Override
			public void onSearch(String word) {
				if (addressBookLocalFragment.isVisible()) {
					addressBookLocalFragment.loadData(word, true);
				}
				if (addressBookEPRFragment.isVisible()) {
					addressBookEPRFragment.loadEpr(word, null);
				}
			}
		});
		// Reads submitListener at click time, so setSubmitListener works before or after the view
		// exists; with no listener the tap does nothing.
		n_meet_addressbook_select_phone_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (submitListener != null) {
					submitListener.onClick(v);
				}
			}
		});
		// onCreateView can run again for the same instance, and without this step a second
		// receiver would be registered alongside the first.
		if(changeAddressbookBroadcastReceiver!=null) {
			getActivity().unregisterReceiver(changeAddressbookBroadcastReceiver);
		}
        changeAddressbookBroadcastReceiver=new ChangeAddressbookBroadcastReceiver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(CHANGE_CONTACT_ACTION);
		getActivity().registerReceiver(changeAddressbookBroadcastReceiver,intentFilter);

		return mainView;
	}

	public class ChangeAddressbookBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("TAG","UPDATE LIST onReceive............");
			if(intent!=null&&CHANGE_CONTACT_ACTION.equals(intent.getAction())) {

				reloadEpr();
			}
		}
	}

	View.OnClickListener tabItemClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			changeAddressTabItem(v);
		}
	};
	/**
	 * Starts at -1 so the first tap on either tab switches; a tap on the tab already current is
	 * ignored.
	 */
	int lastViewId=-1;
	/**
	 * Shared field written by the two-argument addContacts each time it builds a chip.
	 */
	View aChild = null;
	public void changeAddressTabItem(View v) {

		FragmentManager frm=getChildFragmentManager();
		FragmentTransaction transaction=frm.beginTransaction();

		if(lastViewId!=v.getId()){

			// Guide images depend on the adapter's last selected company: manage type "0" on the
			// EPR tab and admin value "2" on the local tab each trigger changeGuide.
			EprInfoBean lastepr=AddressBookSelectEPRAdapter.getLastSelectCompay();
			if(v.getId()==R.id.n_address_tab_erp_textview) {
				findView(R.id.n_address_tab_loacal_textview).setSelected(false);
				transaction.show(addressBookEPRFragment).hide(addressBookLocalFragment);
				// A switch reloads the list with no search word, so any text in the search view is
				// not reapplied.
				addressBookEPRFragment.loadEpr(null, null);
				if(lastepr!=null) {
					Log.e("TAG","lastepr.getManageType()::::"+lastepr.getManageType());
					if("0".equals(lastepr.getManageType())) {
						changeGuide(R.drawable.n_icon_caksclxr);
					}
				}
			} else {
				findView(R.id.n_address_tab_erp_textview).setSelected(false);
				transaction.show(addressBookLocalFragment).hide(addressBookEPRFragment);
				addressBookLocalFragment.loadData(null,false);
				if (lastepr != null && "2".equals(lastepr.getIsEprAdmin())) {
					changeGuide(R.drawable.n_icon_caltjtxl);
				}
			}
			transaction.commitAllowingStateLoss();
			v.setSelected(true);
			lastViewId=v.getId();
		}
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.e("TAG", "LIST..........................HIDEN");

	}

	/**
	 * Used by initSelectContact for beans already in the shared list. Unlike the three-argument
	 * form, selecting does not append to the list, set the bean flag or touch a target view.
	 */
	public void addContacts(final AddressBookBean tb, boolean isselect) {
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		LinearLayout n_meet_addressbook_select_phone_view = (LinearLayout) findView(R.id.n_meet_addressbook_select_view);
		TextView n_meet_addressbook_select_phone_button = (TextView) findView(R.id.n_meet_addressbook_select_phone_button);
		int i;
		if (isselect) {
			// A chip already tagged with this user id ends the call early, leaving counts and
			// button text as they were.
			aChild = (View) n_meet_addressbook_select_phone_view.findViewWithTag(tb.getUserId());
			if (aChild != null)
				return;
			// The cap counts chips, not list entries. With maxPerson 9 and ten beans in the shared
			// list, initSelectContact builds nine chips and shows one toast.
			if (n_meet_addressbook_select_phone_view.getChildCount() >= maxPerson) {
				JYTools.showToastAtBottom(getActivity(), "最多只能添加" + maxPerson + "位联系人");
				return;
			}
			aChild = layoutInflater.inflate(R.layout.n_add_bottom_addressbook_item, null);
			aChild.setTag(tb.getUserId());
			UserIconTextView v = (UserIconTextView) aChild.findViewById(R.id.addressbok_listitem_icon);
			v.setCText(tb.getUserName(), tb.getUserId());
			n_meet_addressbook_select_phone_view.addView(aChild);
			aChild.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!"MEETING".equals(sourceName))
						addContacts(tb, false, aChild);
				}
			});
		} else {
			// Removal matches the shared-list entry by phone, not by user id. The break right
			// after remove ends the loop before the iterator can see the modified list.
			View child = (View) n_meet_addressbook_select_phone_view.findViewWithTag(tb.getUserId());
			if (child != null) {
				n_meet_addressbook_select_phone_view.removeView(child);

				for (AddressBookBean qtb : getCurrSelectCollections()) {
					if (qtb.getPhone().equals(tb.getPhone())) {
						getCurrSelectCollections().remove(qtb);
						break;
					}
				}
			}
		}

		// After either path the chip count drives the UI: a non-zero count hides the tip and shows
		// count over cap on the button, while zero restores the return text and the tip.
		i = n_meet_addressbook_select_phone_view.getChildCount();
		if (i != 0) {
			n_meet_add_person_number.setVisibility(View.GONE);
			n_meet_addressbook_select_phone_view.setVisibility(View.VISIBLE);

			formatSelectContactButton(i);
		} else {
			n_meet_addressbook_select_phone_button.setText(R.string.n_meet_select_contact_return_btn_text);
			n_meet_add_person_number.setVisibility(View.VISIBLE);
			n_meet_addressbook_select_phone_view.setVisibility(View.GONE);

			formatSelectMaxContactText();
		}
		// Redraws the EPR list so its check marks follow the chip strip.
		addressBookEPRFragment.refreshGroupAdapter();
	}

	/**
	 * Entry point for picks from the child lists and for chip taps. On a duplicate or a full strip
	 * it returns before changing the bean, the list or targetView.
	 */
	public void addContacts(final AddressBookBean tb, boolean isselect, final View targetView) {
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		LinearLayout n_meet_addressbook_select_phone_view = (LinearLayout) findView(R.id.n_meet_addressbook_select_view);
		TextView n_meet_addressbook_select_phone_button = (TextView) findView(R.id.n_meet_addressbook_select_phone_button);
		View aChild = null;
		int i;
		if (isselect) {
			aChild = (View) n_meet_addressbook_select_phone_view.findViewWithTag(tb.getUserId());
			if (aChild != null)
				return;
			if (n_meet_addressbook_select_phone_view.getChildCount() >= maxPerson) {
				JYTools.showToastAtBottom(getActivity(), "最多只能添加" + maxPerson + "位联系人");
				return;
			}
			aChild = layoutInflater.inflate(R.layout.n_add_bottom_addressbook_item, null);
			aChild.setTag(tb.getUserId());
			UserIconTextView v = (UserIconTextView) aChild.findViewById(R.id.addressbok_listitem_icon);
			v.setCText(tb.getUserName(), tb.getUserId());
			n_meet_addressbook_select_phone_view.addView(aChild);
			aChild.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!"MEETING".equals(sourceName))
						addContacts(tb, false, targetView);
				}
			});
			// Meet state is cleared before the bean joins the shared list.
			tb.setMeetState(null);
			addMeetSelectContacts(tb, getCurrSelectCollections());
		} else {
			aChild = (View) n_meet_addressbook_select_phone_view.findViewWithTag(tb.getUserId());
			if (aChild != null) {
				n_meet_addressbook_select_phone_view.removeView(aChild);

				for (AddressBookBean qtb : getCurrSelectCollections()) {
					if (qtb.getPhone().equals(tb.getPhone())) {
						getCurrSelectCollections().remove(qtb);
						break;
					}
				}
			}
		}
		// Set on every path that gets here, so deselecting a bean without a chip still clears its
		// flag.
		tb.setSelected(isselect);
		i = n_meet_addressbook_select_phone_view.getChildCount();
		if (i != 0) {
			n_meet_add_person_number.setVisibility(View.GONE);
			n_meet_addressbook_select_phone_view.setVisibility(View.VISIBLE);
			formatSelectContactButton(i);
		} else {
			n_meet_addressbook_select_phone_button.setText(R.string.n_meet_select_contact_return_btn_text);
			n_meet_add_person_number.setVisibility(View.VISIBLE);
			n_meet_addressbook_select_phone_view.setVisibility(View.GONE);
			formatSelectMaxContactText();
		}
		// targetView may be null; the row's selected state changes only when one was passed.
		if (targetView != null)
			targetView.setSelected(isselect);
		addressBookEPRFragment.refreshGroupAdapter();
	}

	/**
	 * 通过组选择联系人
	 * @param groupbean
	 * @param isselect 是否选中
	 */
	public void addContactsByGroup(final AddressBookGroupBean groupbean, boolean isselect,final View targetView) {
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		LinearLayout n_meet_addressbook_select_phone_view = (LinearLayout) findView(R.id.n_meet_addressbook_select_view);
		TextView n_meet_addressbook_select_phone_button = (TextView) findView(R.id.n_meet_addressbook_select_phone_button);
		int i;
		View aChild;
		// The logged-in user is skipped both when counting and when adding or removing group
		// members.
		String currUser=JYApplication.getInstance().loginUserInfo().getUserId();
		final List<AddressBookBean> beans=groupbean.getContactList();
		if (isselect) {
			// Refuses at once when the strip is already full, before counting the group.
			if (n_meet_addressbook_select_phone_view.getChildCount() >= maxPerson) {
				JYTools.showToastAtBottom(getActivity(), "最多只能添加" + maxPerson + "位联系人");
				return;
			}
			// Counts only the members that would get a new chip: neither the current user nor
			// already shown.
			int validCount=0;
			for(AddressBookBean bean:beans) {
				if(!bean.getUserId().equals(currUser) && n_meet_addressbook_select_phone_view.findViewWithTag(bean.getUserId()) == null) {
					validCount++;
				}
			}
			// The whole group is refused rather than partly added. For example, maxPerson 9 with 5
			// chips and 5 chipless members other than the current user gives 10 > 9, so it is refused.
			if(n_meet_addressbook_select_phone_view.getChildCount()+validCount>maxPerson) {

				JYTools.showToastAtBottom(getActivity(), "最多只能添加" + maxPerson + "位联系人");
				return;
			}
			// Members that already have chips are skipped here, so their beans keep whatever
			// selected flag they had.
			for(final AddressBookBean bean:beans) {
				if(bean.getUserId().equals(currUser)) {
					continue;
				}
				aChild = (View) n_meet_addressbook_select_phone_view.findViewWithTag(bean.getUserId());
				if (aChild != null)
					continue;
				aChild = layoutInflater.inflate(R.layout.n_add_bottom_addressbook_item, null);
				aChild.setTag(bean.getUserId());
				UserIconTextView v = (UserIconTextView) aChild.findViewById(R.id.addressbok_listitem_icon);
				v.setCText(bean.getUserName(), bean.getUserId());
				n_meet_addressbook_select_phone_view.addView(aChild);
				aChild.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!"MEETING".equals(sourceName))
							addContacts(bean, false, targetView);
					}
				});
				bean.setMeetState(null);
				addMeetSelectContacts(bean, getCurrSelectCollections());
				bean.setSelected(isselect);
			}
		} else {
			// Every member except the current user is marked unselected, whether or not it had a
			// chip.
			for(final AddressBookBean bean:beans) {
				if(bean.getUserId().equals(currUser)) {
					continue;
				}
				aChild = (View) n_meet_addressbook_select_phone_view.findViewWithTag(bean.getUserId());
				if (aChild != null) {
					n_meet_addressbook_select_phone_view.removeView(aChild);
					for (AddressBookBean qtb : getCurrSelectCollections()) {
						if (qtb.getPhone().equals(bean.getPhone())) {
							getCurrSelectCollections().remove(qtb);
							break;
						}
					}
				}
				bean.setSelected(isselect);
			}
		}

		i = n_meet_addressbook_select_phone_view.getChildCount();
		if (i != 0) {
			n_meet_add_person_number.setVisibility(View.GONE);
			n_meet_addressbook_select_phone_view.setVisibility(View.VISIBLE);
			formatSelectContactButton(i);
		} else {
			n_meet_addressbook_select_phone_button.setText(R.string.n_meet_select_contact_return_btn_text);
			n_meet_add_person_number.setVisibility(View.VISIBLE);
			n_meet_addressbook_select_phone_view.setVisibility(View.GONE);

			formatSelectMaxContactText();
		}
		if (targetView != null)
			targetView.setSelected(isselect);
		// Set on the group even when the strip holds only some of its members.
		groupbean.setAllSelect(isselect);
		addressBookEPRFragment.refreshGroupAdapter();
	}

	/**
	 * MessageFormat fills the tip pattern with the cap; the leave sources use their own pattern.
	 * This also feeds a count of 0 into the visibility rule.
	 */
	void formatSelectMaxContactText() {

		if(SELECT_SOURCE_AUDIO_LEAVE.equals(selectSource)||SELECT_SOURCE_TEXT_LEAVE.equals(selectSource)) {
			n_meet_add_person_number.setText(MessageFormat.format(getResources().getString(R.string.n_leave_select_contact_number_tip_text), maxPerson));
		} else
			n_meet_add_person_number.setText(MessageFormat.format(getResources().getString(R.string.n_meet_select_contact_number_tip_text), maxPerson));
		changeSelectViewByInitShowBottom(0);
	}

	/**
	 * Fills the button pattern with the count and then the cap; for example 3 of 9 gives the
	 * arguments 3 and 9 in that order.
	 */
	void formatSelectContactButton(int selectCount) {
		if(SELECT_SOURCE_AUDIO_LEAVE.equals(selectSource)||SELECT_SOURCE_TEXT_LEAVE.equals(selectSource)) {
			n_meet_addressbook_select_phone_button.setText(MessageFormat.format(getResources().getString(R.string.n_leave_select_contact_number_btn_text),  selectCount,maxPerson));
		} else
			n_meet_addressbook_select_phone_button.setText(MessageFormat.format(getResources().getString(R.string.n_meet_select_contact_number_btn_text), selectCount, maxPerson));
		changeSelectViewByInitShowBottom(selectCount);

	}

	/**
	 * Only when initShowBottomSelect is false: a count of 0 hides the bottom area and a count of 3
	 * shows it.
	 */
	void changeSelectViewByInitShowBottom(int selectCount) {
		if (!initShowBottomSelect)
			n_meet_select_phone_root_view.setVisibility(selectCount > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Returns the application's own list object, not a copy, so every change made here is seen by
	 * any other screen that reads the same list.
	 */
	private List<AddressBookBean> getCurrSelectCollections() {

		Log.e("TAG","getCurrSelectCollections TYPE :"+selectSource);
		if (SELECT_SOURCE_AUDIO_LEAVE.equals(selectSource))
			return JYApplication.getInstance().audioLeaveSelectContacts;
		else if(SELECT_SOURCE_TEXT_LEAVE.equals(selectSource)) {
			return JYApplication.getInstance().textLeaveSelectContacts;
		}
		return JYApplication.getInstance().meetSelectContacts;
	}

	/**
	 * Appends with no duplicate check; callers first make sure no chip for that user id exists.
	 */
	public void addMeetSelectContacts(AddressBookBean tb, List<AddressBookBean> selectTargetContacts) {
		selectTargetContacts.add(tb);
	}

	@Override
	public void load() {


	}

	/**
	 * Called by the receiver; before onCreateView has built the child this does nothing.
	 */
	public void reloadEpr() {
		if (addressBookEPRFragment != null)
			addressBookEPRFragment.loadEpr(null, null);
	}

	public void setSubmitListener(View.OnClickListener listener) {
		submitListener = listener;
	}

	/**
	 * 选择联系人回调
	 */
	AddressBookItemClickListener eprInfomationCallback = new AddressBookItemClickListener() {
		@Override
		public void selectGroup(Object bean, View targetView, boolean isSelect) {
			final AddressBookGroupBean tb = (AddressBookGroupBean) bean;
			addContactsByGroup(tb, isSelect, targetView);
		}

		@Override
		public void selectContact(Object bean, View targetView, boolean isSelect) {
			final AddressBookBean tb = (AddressBookBean) bean;
			addContacts(tb, isSelect, targetView);
		}

		@Override
		public void callContact(Object bean, View targetView) {
            Intent singIt = new Intent(getActivity(), DialWindowActivity.class);
            singIt.putExtra("currAddressBean",(AddressBookBean) bean);
            startActivity(singIt);
		}
    };

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume; the chip tag check keeps already shown contacts from being added
		// twice.
		initSelectContact();
	}

	/**
	 * Marks each listed bean selected and builds its chip through the two-argument form, so the
	 * shared list itself is not appended to again.
	 */
	void initSelectContact() {
		List<AddressBookBean> list = getCurrSelectCollections();
		for(AddressBookBean bean : list) {
			bean.setSelected(true);
			addContacts(bean, true);
		}
	}

	/**
	 * Empties all three shared lists whatever selectSource is, then removes every chip and hides
	 * the bottom area.
	 */
	public void clearSelectContact() {
		resetSelectContact(JYApplication.getInstance().audioLeaveSelectContacts);
		resetSelectContact(JYApplication.getInstance().meetSelectContacts);
		resetSelectContact(JYApplication.getInstance().textLeaveSelectContacts);
		n_meet_select_phone_root_view.setVisibility(View.GONE);
		LinearLayout n_meet_addressbook_select_phone_view = (LinearLayout) findView(R.id.n_meet_addressbook_select_view);
		n_meet_addressbook_select_phone_view.removeAllViews();
		addressBookEPRFragment.refreshGroupAdapter();
	}

	/**
	 * Flags are cleared before the list is emptied, so bean objects still held by the child lists
	 * show as unselected.
	 */
	void resetSelectContact(List<AddressBookBean> arr) {
		for(AddressBookBean bean:arr) {
			bean.setSelected(false);
		}
		arr.clear();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The field is set once onCreateView has run, so this check skips unregistering for a
		// fragment whose view was never built.
		if(changeAddressbookBroadcastReceiver!=null) {

			getActivity().unregisterReceiver(changeAddressbookBroadcastReceiver);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("sourceName", sourceName);
		outState.putInt("maxPerson", maxPerson);
		outState.putString("selectSource", selectSource);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
