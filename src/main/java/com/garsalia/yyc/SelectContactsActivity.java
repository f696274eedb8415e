/*
 * Lets the user pick contacts from a stored organisation directory or from the phone's address
 * book, and returns the picks to the caller under "selectContacts". Organisations come from
 * DBManager; a spinner switches between them when there are two or more, and each choice swaps a
 * list fragment into layout_content. The selection lives in static fields of LoadAddressBookUtils,
 * which onCreate replaces with empty collections so that no earlier picks carry over. The initial
 * load and each tab click are logged as analytics events.
 */
package com.garsalia.yyc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.view.TitleTabView;
import com.garsalia.yyc.bean.EprInfoBean;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.fragment.BookExpandableFragment;
import com.garsalia.yyc.fragment.BookListFragment;
import com.garsalia.yyc.fragment.TitleFragment_Login;
import com.garsalia.yyc.util.LoadAddressBookUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 联系人选择
 */
public class SelectContactsActivity extends JYActivity {
	/**
	 * When showType equals this value the tab bar is hidden and only the organisation list is
	 * reachable.
	 */
	public static final int SEL_EPRADDRESS = 106;
	private int showType;
	/**
	 * The maximum number of picks; the default of -1 turns the limit check off.
	 */
	private int maxChoiceCount;
	@InjectView(id = R.id.titleTabview)
	private TitleTabView titleTabview ;
	@InjectView(id = R.id.spinner)
	private Spinner spinner ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_contacts);
		TitleFragment_Login fragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(
				R.id.title_fragment);
		fragment.setTitleText("选择联系人");
		showType = getIntent().getIntExtra("showType",-1);
		maxChoiceCount = getIntent().getIntExtra("maxChoiceCount",-1);
		// Passed unchanged to every list fragment's setCheckMode, with 112 as the default.
		showNumberType = getIntent().getIntExtra("showNumberType",112);
		
		if(showType == SEL_EPRADDRESS){
			titleTabview.setVisibility(View.GONE);
		}
		
		titleTabview.setTabNames(new String[]{"本单位联系人","本机通讯录"});
		titleTabview.setOnTabClickListener(tabClickListener);
		
		HashMap<String, String> map_value = new HashMap<String, String>();
		map_value.put("通讯录类型", "本单位联系人");
		map_value.put("__ct__", String.valueOf(1));
		MobclickAgent.onEvent(getActivity(), "Select_Type_Click", map_value);
		// These must be fresh before any fragment is shown, because the submit button returns
		// selectedMap as it stands.
		LoadAddressBookUtils.selectedMap = new HashMap<>();
		LoadAddressBookUtils.selectedGroup = new SparseArray<>();
		LoadAddressBookUtils.allCheckSet = new HashSet<>();

		// 初始化 资源库 列表 自动将 单位和资源库添加至 通讯录页 内
		initEprList();

		// 提交 按钮
		fragment.showSubmitBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a limit of 5 and 6 picks, a message is shown and the screen stays open; -1
				// skips the check.
				if(maxChoiceCount != -1 && LoadAddressBookUtils.selectedMap.size() > maxChoiceCount){
					JYTools.showAppMsg("此次最多添加" + maxChoiceCount + "位联系人!");
				}else {
					Intent it = new Intent();
					it.putExtra("selectContacts", LoadAddressBookUtils.selectedMap);
					setResult(RESULT_OK, it);
					finish();
				}
			}
		});
	}

	/**
	 * True when there are zero or one organisations; the tab listener reads it to keep the spinner
	 * hidden.
	 */
	private boolean isHideSpinner;
	private int showNumberType;
	private EprInfoBean eprInfo;
	
	/**
	 * With no organisations, eprInfo stays null and nothing is shown. With one, it is shown and
	 * the spinner stays hidden. With more, the first is shown and the spinner lists every company
	 * name in query order, so a spinner position indexes eprInfos directly.
	 */
	private void initEprList() {
		final List<EprInfoBean> eprInfos = DBManager.getInstance().selAllEprInfos();
		if (eprInfos.size() == 0) {
			hideView(spinner);
			isHideSpinner = true;
			return;
		}else {
			eprInfo = eprInfos.get(0);
			// 自动将 第一个单位内容 作为第一个显示
			showEprInfo("本单位联系人");
			// 若只有一个单位的资料，则不需要显示spinner
			if(eprInfos.size() == 1){
				hideView(spinner);
				isHideSpinner = true;
				return;
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		for (EprInfoBean eprInfoBean : eprInfos) {
			adapter.add(eprInfoBean.getCompanyName());
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				// The position maps to the same index of eprInfos, which the adapter was filled
				// from in order.
				eprInfo = eprInfos.get(position);
				showEprInfo("本单位联系人");
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	TitleTabView.OnTabClickListener tabClickListener = new TitleTabView.OnTabClickListener() {
		@Override
		public void OnTabClick(int position, String tabName) {
			// 每次选择后 都先隐藏 spinner
			hideView(spinner);
			if("本单位联系人".equals(tabName) ){
				// 如果有本单位资料 spinner默认显示（否则整个spinner都隐藏）
				if (!isHideSpinner) {
					showView(spinner);
				}
				showEprInfo(tabName);
			} 
			else if ("本机通讯录".equals(tabName)) {
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				BookListFragment phoneListFragment = new BookListFragment();
				phoneListFragment.setAddressType(103,-1,true);
				phoneListFragment.setCheckMode(maxChoiceCount,showNumberType);
				ft.replace(R.id.layout_content, phoneListFragment,tabName);
				ft.commit();
			}else if("分组".equals(tabName)){
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				BookListFragment userListFragment = new BookListFragment();
				userListFragment.setAddressType(102,-1,true);
				userListFragment.setCheckMode(maxChoiceCount,showNumberType);
				ft.replace(R.id.layout_content, userListFragment,tabName);
				ft.commit();
			}
			
			// Each non-empty tab name is logged as the same analytics event used at start-up.
			if (!TextUtils.isEmpty(tabName)) {
				//资源库 单位通讯录点击统计
				HashMap<String, String> map_value = new HashMap<String, String>();
				map_value.put("通讯录类型", tabName);
				map_value.put("__ct__", String.valueOf(1));
				MobclickAgent.onEvent(getActivity(), "Select_Type_Click", map_value);
			}
		}
	};

	/**
	 * 显示单位通讯录内容
	 * @param tabName
	 *            替换进布局的fragment所用的标签
	 */
	public void showEprInfo(String tabName) {
		// Organisation showType 2 gives an expandable fragment. Any other value gives a flat list,
		// whose third argument is true only when showType is 0. The tab name becomes the fragment
		// tag.
		if (eprInfo != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if(eprInfo.getShowType() == 2) {
				BookExpandableFragment epr = new BookExpandableFragment();
				epr.setAddressType(101,eprInfo.getEprId());
				epr.setCheckMode(maxChoiceCount,showNumberType);
				ft.replace(R.id.layout_content, epr,tabName);
			}else {
				BookListFragment phoneListFragment = new BookListFragment();
				phoneListFragment.setAddressType(101,eprInfo.getEprId(),eprInfo.getShowType()==0);
				phoneListFragment.setCheckMode(maxChoiceCount,showNumberType);
				ft.replace(R.id.layout_content, phoneListFragment,tabName);
			}
			ft.commit();
		} else {
			// With no organisation selected, whatever fragment occupies the content area is
			// removed, so the phone list does not stay visible under the organisation tab.
			Fragment current = getSupportFragmentManager().findFragmentById(R.id.layout_content);
			if (current != null) {
				getSupportFragmentManager().beginTransaction().remove(current).commit();
			}
		}
	}
}
