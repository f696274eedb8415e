/*
 * Settings tab showing the logged-in user's name, the selected enterprise and its balance above a
 * list of entries that open other screens. refrushInfo rebuilds all of it from JYApplication's
 * login info and AddressBookSelectEPRAdapter's last selected company. It runs when the view is
 * created, when the fragment becomes visible and on load(). The balance first appears from the
 * copy saved in SPUtils, then loadMoney's async request saves new text, updates this view and
 * notifies MeetFragment. Each entry is a map of title, icon id and target class name, which
 * openItem turns into an Intent.
 */
package com.galnovex.elx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetRequest;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.R;
import com.garsalia.yyc.bean.JYUrls;
import com.garsalia.yyc.bean.UserInfo;
import com.garsalia.yyc.util.SPUtils;
import com.galnovex.elx.activity.AppovedActivity;
import com.galnovex.elx.activity.FeedbackActivity;
import com.galnovex.elx.activity.PeriodBillActivity;
import com.galnovex.elx.activity.SelectToolPopupWindow;
import com.galnovex.elx.activity.WebActivity;
import com.galnovex.elx.adapter.AddressBookSelectEPRAdapter;
import com.galnovex.elx.adapter.SettingAdapter;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.beans.EprInfoBean;
import com.galnovex.elx.util.AddressBookUtil;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.util.LogUtil;
import com.galnovex.elx.view.TitleView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置
 */
public class SettingFragment extends BaseFragment {
	/** 帮助页面 */
	public static final String HELP_URL = "file:///android_asset/help.html";

	TitleView titleView = null;
	TextView n_set_username = null;
	TextView n_set_companyname = null;
	TextView n_set_money = null;
	ListView datalistview = null;
	SettingAdapter adapter = null;
	/**
	 * Shared with the adapter and refilled in place; assigning a new list would leave the adapter
	 * showing the old one.
	 */
	List<Map<String, String>> records = new ArrayList<Map<String, String>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// mainView must be set before refrushInfo runs, because refrushInfo returns early while it
		// is null.
		mainView = inflater.inflate(R.layout.n_setting_layout, null);
		titleView = (TitleView) findView(R.id.n_title_fragment);
		titleView.setTitleText(R.string.n_setting_title);
		titleView.hideBackBtn();
		titleView.hideRightImageBtn();
		n_set_username = findTextView(R.id.n_set_username);
		n_set_companyname = findTextView(R.id.n_set_companyname);
		n_set_money = findTextView(R.id.n_set_money);
		datalistview = (ListView) findView(R.id.datalistview);

		// The adapter receives the same records list, so notifyDataSetChanged after a rebuild is
		// enough to redraw.
		adapter = new SettingAdapter(getActivity(), records, null);
		datalistview.setAdapter(adapter);
		datalistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes records, so the map built by createItem for that row is
				// what gets opened.
				openItem(records.get(position));
			}
		});

		findView(R.id.n_exit_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 注销没有对应的处理，只显示退出和取消
				Intent it = new Intent(getActivity(), SelectToolPopupWindow.class);
				ArrayList<Integer> hidenToolIndexs = new ArrayList<Integer>();
				hidenToolIndexs.add(0);
				it.putIntegerArrayListExtra("hidenToolIndexs", hidenToolIndexs);
				startActivity(it);
			}
		});
		refrushInfo();
		return mainView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The enterprise may change while the tab is hidden, so showing it again refreshes
		// everything.
		if (!hidden) {
			refrushInfo();
		}
	}

	@Override
	public void load() {
		refrushInfo();
	}

	/**
	 * 刷新用户信息(姓名、当前企业、余额)和设置项；切换企业后调用
	 */
	public void refrushInfo() {
		// Guards calls such as onHiddenChanged or load that arrive before onCreateView has found
		// the views.
		if (mainView == null)
			return;
		UserInfo info = JYApplication.getInstance().loginUserInfo();
		EprInfoBean epr = AddressBookSelectEPRAdapter.getLastSelectCompay();
		// With no login info the name is blank; otherwise getUserName resolves a display name.
		n_set_username.setText(info != null ? getUserName(info.getUserId()) : "");
		n_set_companyname.setText(epr != null && epr.getCompany() != null ? epr.getCompany() : "");

		// Shows the saved text at once under user tag + "userMeetMoney" + enterprise id; for
		// enterprise "12" the key ends "userMeetMoney12". With no enterprise it passes null, which
		// hides the balance.
		showMoney(epr != null ? SPUtils.getString(CommUtil.getCurrUserTag("userMeetMoney") + epr.getId()) : null);
		loadMoney(epr);

		// Clearing first stops repeated refreshes from duplicating entries; an admin enterprise
		// yields four entries, any other three.
		records.clear();
		records.add(createItem("账单查询", R.drawable.n_icon_setting_zdcx, PeriodBillActivity.class));
		// 管理员可审核员工加入申请
		if (epr != null && "2".equals(epr.getIsEprAdmin())) {
			records.add(createItem("加入申请", R.drawable.n_icon_setting_sqjr, AppovedActivity.class));
		}
		records.add(createItem("意见反馈", R.drawable.n_icon_setting_tijianyi, FeedbackActivity.class));
		records.add(createItem(getResources().getString(R.string.n_setting_help_title), R.drawable.n_icon_setting_bangzhu, WebActivity.class));
		adapter.notifyDataSetChanged();
	}

	void showMoney(String money) {
		n_set_money.setText(money);
		n_set_money.setVisibility(CommUtil.isEmpty(money) ? View.GONE : View.VISIBLE);
	}

	/**
	 * 查询帐户余额(selAccountInfo)，保存为 userMeetMoney+企业id，设置和电话会议界面都显示它
	 */
	void loadMoney(final EprInfoBean epr) {
		// No request is made without an enterprise id, since the balance is stored per enterprise.
		if (epr == null || CommUtil.isEmpty(epr.getId()))
			return;
		JYNetRequest request = new JYNetRequest(JYUrls.URL_SELACCOUNTINFO, "POST");
		request.isJsonData = false;
		request.isShowLoading = false;
		request.listener = new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {
					JSONObject json = JSONObject.parseObject(netEntity.content);
					// 该接口以 result "0" 表示成功
					if ("0".equals(json.getString("result")) && isAdded()) {
						String money = MessageFormat.format(getResources().getString(R.string.n_setting_money_text),
								json.getJSONObject("data").getString("credit_balance"));
						// Saved under the key refrushInfo reads, so the next refresh shows this
						// value before the network answers.
						SPUtils.setString(CommUtil.getCurrUserTag("userMeetMoney") + epr.getId(), money);
						showMoney(money);
						// The meeting tab is notified only if it exists in the fragment manager; a
						// missing one is skipped.
						MeetFragment mf = (MeetFragment) getFM().findFragmentByTag(TAG_MeetFragment);
						if (mf != null)
							mf.updatePersonMoney(null);
					}
				} catch (Exception e) {
					// A parse error or a missing "data" object is only logged, leaving the
					// previously shown balance in place.
					LogUtil.w("查询余额异常：" + e.getMessage());
				}
			}
		};
		JYNetUtils.postByAsync(request);
	}

	/**
	 * Everything is stored as a String because the adapter takes Map<String, String>: the title,
	 * the icon id as a decimal string and the target's fully qualified class name.
	 */
	private Map<String, String> createItem(String key, int iconResId, Class<?> target) {
		Map<String, String> item = new HashMap<String, String>();
		item.put("key", key);
		item.put("value", String.valueOf(iconResId));
		item.put("target", target.getName());
		return item;
	}

	/**
	 * 打开设置项对应的界面
	 */
	void openItem(Map<String, String> item) {
		Intent it = new Intent();
		// Resolves the class name within this app's package using the activity as context.
		it.setClassName(getActivity(), item.get("target"));
		// Only the help entry gets extras: its title becomes the page title and HELP_URL the
		// address.
		if (WebActivity.class.getName().equals(item.get("target"))) {
			it.putExtra("title", item.get("key"));
			it.putExtra("url", HELP_URL);
		}
		startActivity(it);
	}

	/**
	 * 获取用户显示名称：通讯录(本地、企业)中的名称，找不到时本人用登录名称，其他显示号码
	 */
	public static String getUserName(String userId) {
		if (CommUtil.isEmpty(userId))
			return "";
		UserInfo info = JYApplication.getInstance().loginUserInfo();
		String currUserId = info != null ? info.getUserId() : "";
		String name = null;
		// A failed lookup is logged and treated as not found, so the fallbacks still apply.
		try {
			AddressBookBean bean = AddressBookUtil.getContact(JYApplication.getInstance(), userId, currUserId, false);
			// A contact whose name equals the id counts as unnamed, so the login name can still
			// apply.
			if (bean != null && !userId.equals(bean.getUserName()))
				name = bean.getUserName();
		} catch (Exception e) {
			LogUtil.w("查询用户名称异常：" + e.getMessage());
		}
		if (CommUtil.isEmpty(name) && info != null && userId.equals(info.getUserId()))
			name = info.getUserName();
		return CommUtil.isEmpty(name) ? userId : name;
	}
}
