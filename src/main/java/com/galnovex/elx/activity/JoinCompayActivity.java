/*
 * Lets a user search companies by name and send a request to join one of them. Pressing the
 * keyboard's search action calls loadCompay, which posts the typed name. A result of "1" rebuilds
 * list and adapter from the data array. Tapping a row moves the single selection flag and records
 * that row in lastSelectBean. click then posts the chosen company's id and name together with
 * applicant values read from the launching intent; on success it asks the application to finish
 * RegisterActivity, opens LoginActivity and finishes this screen. Every parsed search response
 * clears the selection, so a row must be tapped again before click can submit.
 */
package com.galnovex.elx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetRequest;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.LoginActivity;
import com.garsalia.yyc.R;
import com.garsalia.yyc.RegisterActivity;
import com.galnovex.elx.adapter.SearchEPRAdapter;
import com.galnovex.elx.beans.EprInfoBean;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.view.TitleView;

import java.util.List;

import org.json.JSONObject;

/**
 * 员工加入企业
 */
public class JoinCompayActivity extends JYActivity {
	EditText searchKeyEdittext = null;
	/**
	 * Replaced in full by each successful search; the row listener indexes into it, so it must be
	 * the list the current adapter was built from.
	 */
	List<EprInfoBean> list = null;
	SearchEPRAdapter adapter = null;
	ListView content_listview = null;
	/**
	 * Row currently flagged as selected; null until the first tap and again after each parsed
	 * search response, which click treats as nothing chosen.
	 */
	EprInfoBean lastSelectBean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joincompany);
		TitleView n_title_fragment = (TitleView) findViewById(R.id.n_title_fragment);
		searchKeyEdittext = (EditText) findView(R.id.searchkey);
		content_listview = (ListView) findView(R.id.content_listview);
		n_title_fragment.setTitleText("员工加入申请");
		n_title_fragment.setBackClickLisntener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		searchKeyEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is handled. Empty input shows a toast and returns true to
				// consume the action; a started search and any other action return false, leaving
				// the editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (CommUtil.isEmpty(searchKeyEdittext.getText().toString())) {
						JYTools.showToastAtBottom(getActivity(), "请输入您要搜索公司的名称");
						return true;
					}
					loadCompay();
				}
				return false;
			}
		});
		content_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Clearing the previous flag first keeps at most one row selected; tapping row 2
				// and then row 5 leaves only row 5 flagged.
				if (lastSelectBean != null) {
					lastSelectBean.setSelect(false);
				}
				list.get(pos).setSelect(true);
				adapter.notifyDataSetChanged();
				lastSelectBean = list.get(pos);
			}
		});
		JYTools.addCleanIcon(this, searchKeyEdittext);
	}

	void loadCompay() {
		JYNetRequest request = new JYNetRequest("http://api.example/api/client?cmd=mobileQueryComName", "POST");
		request.isJsonData = false;
		request.isNeedLogin = false;
		request.isShowLoading = true;
		request.loadTitle = null;
		request.loadContent = "搜索中，请稍后...";
		// The term is read from the field when the request is built, so it is whatever the field
		// holds when the search action fires.
		request.requestParams.put("eprName", searchKeyEdittext.getText().toString());
		request.requestParams.put("key", "YOUR_API_KEY");
		request.listener = new JYNetListener() {
			public void netSuccess(JYNetEntity netEntity) {
				try {
					JSONObject json = new JSONObject(netEntity.content);
					String result = json.getString("result");
					// Any result other than "1" shows the server's msg. On success the new adapter
					// replaces the old one, so rows and flags from an earlier search disappear.
					if ("1".equals(result)) {
						String str = json.getString("data");
						list = JSONArray.parseArray(str, EprInfoBean.class);
						adapter = new SearchEPRAdapter(getActivity(), list);
						content_listview.setAdapter(adapter);
						// The parsed list may be null or empty; the adapter is still set first, so
						// the view shows no rows before the toast appears.
						if (list == null || list.size() == 0) {
							JYTools.showToastAtBottom(getActivity(), "未找到对应的企业");
						}
					} else {
						JYTools.showToastAtBottom(getActivity(), json.getString("msg"));
					}
					// Reset after every parsed response, so a row from an earlier result list
					// cannot be submitted.
					lastSelectBean = null;
				} catch (Exception e) {
					JYTools.showAppMsg("搜索异常,请稍后再试!");
					e.printStackTrace();
				}
			}

			public void netException(Throwable error, String content) {
				super.netException(error, content);
				JYTools.showAppMsg("网络异常,请检查您的网络是否正常");
			}
		};
		JYNetUtils.postByAsync(request);
	}

	public void click(View view) {
		// A company must have been tapped since the last search response.
		if (lastSelectBean == null) {
			JYTools.showAppMsg("请选择您需加入的企业");
			return;
		}
		JYNetRequest request = new JYNetRequest("http://api.example/api/client?cmd=mobilePartInApply", "POST");
		request.isJsonData = false;
		request.isNeedLogin = false;
		request.isShowLoading = true;
		request.loadTitle = null;
		request.loadContent = "加入中，请稍后...";
		request.requestParams.put("key", "YOUR_API_KEY");
		request.requestParams.put("eprId", lastSelectBean.getId());
		request.requestParams.put("eprName", lastSelectBean.getCompany());
		// getStringExtra returns null for any extra the caller did not set, and that null goes
		// into the parameters unchanged.
		request.requestParams.put("phone", getIntent().getStringExtra("mobile"));
		request.requestParams.put("username", getIntent().getStringExtra("contacts"));
		request.requestParams.put("password", getIntent().getStringExtra("pwd"));
		request.requestParams.put("checkCode", getIntent().getStringExtra("checkCode"));
		// The checkCode extra is sent under both the checkCode and code keys.
		request.requestParams.put("code", getIntent().getStringExtra("checkCode"));
		request.listener = new JYNetListener() {
			public void netSuccess(JYNetEntity netEntity) {
				try {
					JSONObject json = new JSONObject(netEntity.content);
					String result = json.getString("result");
					// The server's msg is shown for success and failure alike.
					JYTools.showToastAtBottom(getActivity(), json.getString("msg"));
					if ("1".equals(result)) {
						// Only a result of "1" leaves this flow: the registration screen is
						// finished through the application, login is opened and this screen
						// closes.
						JYApplication.getInstance().finishActivity(RegisterActivity.class);
						Intent it = new Intent(getActivity(), LoginActivity.class);
						startActivity(it);
						finish();
						lastSelectBean = null;
					}
				} catch (Exception e) {
					JYTools.showAppMsg("申请加入异常,请稍后再试!");
					e.printStackTrace();
				}
			}

			public void netException(Throwable error, String content) {
				super.netException(error, content);
				JYTools.showAppMsg("网络异常,请检查您的网络是否正常");
			}
		};
		JYNetUtils.postByAsync(request);
	}
}
