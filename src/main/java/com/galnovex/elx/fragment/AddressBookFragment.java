/*
 * Hosts a two-tab address book in which one child fragment lists ERP contacts and the other lists
 * local contacts, both stacked in one container. Only one child is shown at a time. load() wires
 * the tab views and the search view, creates both children, adds them, and shows the ERP one
 * first. Tab taps and search text are routed to whichever child is active. Children report contact
 * actions back through a shared callback.
 */
package com.galnovex.elx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.garsalia.yyc.R;
import com.galnovex.elx.activity.EprContactInformationActivity;
import com.galnovex.elx.activity.LocalContactInformationActivity;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.imp.ExecuteCallback;
import com.galnovex.elx.imp.SearchCallback;
import com.galnovex.elx.view.SearchView;

public class AddressBookFragment extends BaseFragment {

	String ERP_TAG = "ERP";
	String LOCAL_TAG = "LOCAL";
	int currentView = 0;
	AddressBookEPRFragment addressBookEPRFragment = null;
	AddressBookLocalFragment addressBookLocalFragment = null;

	SearchView searchView = null;
	ExpandableListView n_addressbook_epr_listview = null;
	LayoutInflater layoutInflater = null;
	
	/**
	 * Both tab views share this listener, so changeAddressTabItem tells them apart by view id.
	 */
	View.OnClickListener tabItemClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			changeAddressTabItem(arg0);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.n_addressbook_layout, null);
		return mainView;
	}

	

	/**
	 * Relies on load() having created both children. lastViewId starts at -1, so the first tap on
	 * either tab always runs the switch, even on the ERP tab that is already shown.
	 */
	public void changeAddressTabItem(View view) {
		FragmentManager frm = getFM();
		FragmentTransaction transaction = frm.beginTransaction();
		if (lastViewId != view.getId()) {
			if (view.getId() == R.id.n_address_tab_erp_textview) {
				findView(R.id.n_address_tab_loacal_textview).setSelected(false);
				transaction.show(addressBookEPRFragment).hide(addressBookLocalFragment);
				addressBookEPRFragment.loadEpr(null, null);
			} else {
				findView(R.id.n_address_tab_erp_textview).setSelected(false);
				transaction.show(addressBookLocalFragment).hide(addressBookEPRFragment);
				// Tab switches reload with no search text and a false flag. A search passes true
				// instead.
				addressBookLocalFragment.loadData(null, false);
			}
			// Unlike commit(), this does not throw if the host state is already saved, but the
			// change can be lost on restore.
			transaction.commitAllowingStateLoss();
			// Selection is set after the other tab is cleared, so exactly one tab looks selected.
			view.setSelected(true);
			lastViewId = view.getId();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.e("TAG","AddressBookFragment onDestroyView ........");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.e("TAG","AddressBookFragment onHiddenChanged ...");
		// Runs for both hiding and unhiding, so the search view is shown either way.
		if (searchView != null) {
			searchView.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is retained across configuration changes, so the child fields and
		// lastViewId survive them.
		setRetainInstance(true);
		Log.e("TAG","onCreate onResume ........");
	}

	@Override
	public void onResume() {
		super.onResume();
	 
		
		Log.e("TAG","AddressBookFragment onResume ........");
	}

	@Override
	public void load() {

		searchView = (SearchView) findView(R.id.n_search_fragment);
		n_addressbook_epr_listview = (ExpandableListView) findView(R.id.n_addressbook_epr_listview);
		layoutInflater = LayoutInflater.from(getActivity());

		findView(R.id.n_address_tab_erp_textview).setOnClickListener(tabItemClick);
		findView(R.id.n_address_tab_loacal_textview).setOnClickListener(tabItemClick);
		// Starts on the ERP tab to match the child shown below.
		findView(R.id.n_address_tab_erp_textview).setSelected(true);

		Log.e("TAG", "AddressBookFragment  onCreateView.......");
		searchView.setSearchCallback(new SearchCallback() {
			@Override
			public void onSearch(String text) {
				// Both checks run, but only the visible child receives the query.
				if (addressBookLocalFragment.isVisible()) {
					Log.e("L S", "loger  search...." + text);
					addressBookLocalFragment.loadData(text, true);
				}
				if (addressBookEPRFragment.isVisible()) {
					addressBookEPRFragment.loadEpr(text, null);
				}
			}
		});

		// Both children share one callback, so contact actions from either list reach the same
		// handler.
		addressBookEPRFragment = new AddressBookEPRFragment(getActivity(), false, viewEprInfomationCallback);
		addressBookLocalFragment = new AddressBookLocalFragment(getActivity(), false, viewEprInfomationCallback);
		FragmentManager frm = getChildFragmentManager();
		FragmentTransaction transaction = frm.beginTransaction();

		// Both children share the tabhost container and are tagged with their class simple names.
		// Local is added first, then hidden.
		transaction.add(R.id.tabhost, addressBookLocalFragment, AddressBookLocalFragment.class.getSimpleName());
		transaction.add(R.id.tabhost, addressBookEPRFragment, AddressBookEPRFragment.class.getSimpleName());
		transaction.show(addressBookEPRFragment).hide(addressBookLocalFragment);
		transaction.commitAllowingStateLoss();
	}

	public void reloadEpr() {
		// Children exist only after load(), so the check covers calls made before it.
		if (addressBookEPRFragment != null) {
			addressBookEPRFragment.loadEpr(null, null);
		}
	}

	ExecuteCallback viewEprInfomationCallback = new ExecuteCallback() {
		@Override
		public void onClick(Object[] params) {
			// params[0] is compared through String.valueOf, so an Integer 3 and the string "3"
			// both match. params[1] must be an AddressBookBean.
			AddressBookBean bean = (AddressBookBean) params[1];
			// entries of group -2 are not recalled
			if ("3".equals(String.valueOf(params[0])) && -2 != bean.getGroupId()) {
				recall(bean);
				
			}
			if ("2".equals(String.valueOf(params[0])) && -2 != bean.getGroupId()) {
				recall(bean);
			}
		}
	};
	/**
	 * -1 means no tab has been tapped yet.
	 */
	int lastViewId = -1;

 

	private void viewEprInfomation(AddressBookBean bean, boolean isLocal) {
		Bundle data = new Bundle();
		data.putSerializable("currAddressbook", bean);
		Log.e("CURR ::",":::"+bean.getUserId());
		Intent intent;
		if (isLocal) {
			intent = new Intent(getActivity(), LocalContactInformationActivity.class);
		} else {
			intent = new Intent(getActivity(), EprContactInformationActivity.class);
		}
		intent.putExtras(data);
		// Started through the host activity with request code 12, so the result arrives in the
		// activity's onActivityResult.
		getActivity().startActivityForResult(intent, 12);
	}
}
