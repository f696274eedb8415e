/*
 * Lists the notices of the currently selected company and opens a detail screen chosen by each
 * record's type. onCreate wires the back button and row clicks, then calls loadHistory.
 * loadHistory posts the id of AddressBookSelectEPRAdapter.getLastSelectCompay() and asks for the
 * first page of 50 rows. A result of "1" turns dataList into PeriodBill rows; any other result
 * shows msg and installs an empty adapter. Both adapter swaps go through mainHandler. Rows of
 * activity type 5 open the audio detail and type 4 the text detail, each given the record id as
 * currItemId; rows of any other type do nothing.
 */
package com.galnovex.elx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetRequest;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.R;
import com.galnovex.elx.adapter.AddressBookSelectEPRAdapter;
import com.galnovex.elx.adapter.LeaveAdapter;
import com.galnovex.elx.beans.PeriodBill;
import com.galnovex.elx.util.LogUtil;
import com.galnovex.elx.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LeaveHistoryActivity extends BaseActivity {
	TitleView titleView = null;
	ListView datalistview = null;
	/**
	 * Built during construction with the no-argument constructor, so it posts to the looper of the
	 * thread that created the activity; network callbacks use it to change the list view.
	 */
	Handler mainHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.n_leave_layout);
		titleView = (TitleView) findView(R.id.n_title_fragment);
		datalistview = (ListView) findView(R.id.datalistview);
		titleView.setTitleText(R.string.n_leave_history_title);
		titleView.setBackClickLisntener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		datalistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * @param parent
			 *            The AdapterView where the click happened.
			 * @param view
			 *            The view within the AdapterView that was clicked
			 *            (this will be a view provided by the adapter)
			 * @param position
			 *            The position of the view in the adapter.
			 * @param id
			 *            The row id of the item that was clicked.
			 */
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from the adapter, so it is the PeriodBill drawn in the tapped
				// row; activityType is compared as a string.
				PeriodBill bean = (PeriodBill) parent.getAdapter().getItem(
						position);
				// The type is matched against "5" and "4"; the id is sent as a string, so id 12
				// becomes "12".
				if (String.valueOf(5).equals(bean.getActivityType())) {
					Intent it = new Intent(getActivity(),
							LeaveHistoryAudioInfomationActivity.class);
					it.putExtra("currItemId", String.valueOf(bean.getId()));
					startActivity(it);
					return;
				}
				if (String.valueOf(4).equals(bean.getActivityType())) {
					Intent it = new Intent(getActivity(),
							LeaveHistoryTextInfomationActivity.class);
					it.putExtra("currItemId", String.valueOf(bean.getId()));
					startActivity(it);
					return;
				}
			}
		});
		loadHistory();
	}

	void loadHistory() {
		JYNetRequest request = new JYNetRequest(
				"http://api.example/api/client?cmd=selNotice", "POST");
		request.isJsonData = false;
		request.isShowLoading = true;
		request.loadTitle = null;
		request.loadContent = "查询中，请稍后";
		request.requestParams.put("key", "YOUR_API_KEY");
		// A company must already be selected in the address book adapter, because its id is read
		// here directly.
		request.requestParams.put("eprId",
				AddressBookSelectEPRAdapter.getLastSelectCompay().getId());
		// Only the first page of at most 50 notices is requested; later pages are never fetched.
		request.requestParams.put("pageNum", "1");
		request.requestParams.put("pageSize", "50");
		request.listener = new JYNetListener() {
			public void netSuccess(JYNetEntity netEntity) {
				try {
					JSONObject json = new JSONObject(netEntity.content);
					String result = json.getString("result");
					if ("1".equals(result)) {
						String str = json.getString("dataList");
						List<PeriodBill> list = JSONArray.parseArray(str,
								PeriodBill.class);
						final LeaveAdapter adapter = new LeaveAdapter(list,
								getActivity());
						// The adapter is built in the callback and applied through mainHandler, so
						// setAdapter runs on the activity's creating thread.
						mainHandler.post(new Runnable() {
							public void run() {
								datalistview.setAdapter(adapter);

							}
						});
					} else {
						JYTools.showToastAtBottom(LeaveHistoryActivity.this,
								json.getString("msg"));
						// A result other than "1" clears rows shown earlier by swapping in an
						// empty adapter.
						mainHandler.post(new Runnable() {
							public void run() {
								datalistview.setAdapter(new LeaveAdapter(
										new ArrayList<PeriodBill>(),
										getActivity()));

							}
						});
					}
				} catch (Exception e) {
					// Parse failures show a toast and log the message, and the list keeps whatever
					// it showed before.
					JYTools.showToastAtBottom(LeaveHistoryActivity.this, "查询异常");
					LogUtil.w("loadHistory netSuccess exception: "
							+ e.getMessage());
					e.printStackTrace();
				}
			}

			// Network failures leave the list unchanged; the toast is shown before the base
			// handler runs.
			public void netException(Throwable error, String content) {
				JYTools.showToastAtBottom(LeaveHistoryActivity.this,
						"查询异常,请检查您的网络");
				super.netException(error, content);
				LogUtil.w("loadHistory netException exception: "
						+ error.getMessage() + "\n content:" + content);
			}

			public void netFinish() {
				super.netFinish();
			}
		};
		JYNetUtils.postByAsync(request);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) finishes the screen; repeats from a held key
		// go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onResume() {
		super.onResume();
		// Finishes on return whenever the application-wide exit flag is set.
		if (JYApplication.isExit)
			finish();
	}
}
