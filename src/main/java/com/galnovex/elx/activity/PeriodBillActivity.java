/*
 * Lists period bills for the company chosen in AddressBookSelectEPRAdapter within a date range
 * taken from two date-picker text fields, both of which start at today. loadHistory posts that
 * range, hands the parsed bills to a Handler through a Message, and the Handler fills the shared
 * list and then creates the adapter or refreshes it. Tapping a row with activity type "2" opens
 * PeriodBillInfomationActivity with that bill.
 */
package com.galnovex.elx.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetRequest;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.R;
import com.galnovex.elx.adapter.AddressBookSelectEPRAdapter;
import com.galnovex.elx.adapter.PeriodBillAdapter;
import com.galnovex.elx.beans.PeriodBill;
import com.galnovex.elx.imp.ExecuteCallback;
import com.galnovex.elx.util.LogUtil;
import com.galnovex.elx.view.TitleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 期末账单
 */
public class PeriodBillActivity extends BaseActivity {

	TitleView titleView = null;
	View n_submit_btn = null;

	ListView datalistview = null;
	TextView startText = null, endText = null;

	/**
	 * Backing list for the adapter; it is cleared and refilled in place, so the adapter keeps the
	 * same reference.
	 */
	List<PeriodBill> list = new ArrayList<PeriodBill>();

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Date-only format used both to write the two date fields and to parse them back.
	 */
	SimpleDateFormat dsdf = new SimpleDateFormat("yyyy-MM-dd");

	PeriodBillAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.n_periodbill_layout);
		initBottomTab(SZ_INDEX);

		titleView = (TitleView) findView(R.id.n_title_fragment);
		n_submit_btn = findView(R.id.n_submit_btn);
		datalistview = (ListView) findView(R.id.datalistview);

		startText = findTextView(R.id.n_comminfo_sc);
		endText = findTextView(R.id.n_comminfo_tb);

		datalistview = (ListView) findView(R.id.datalistview);

		// Both ends of the range start as today, so the first load covers a single day.
		startText.setText(dsdf.format(Calendar.getInstance().getTime()));
		endText.setText(dsdf.format(Calendar.getInstance().getTime()));

		titleView.setTitleText(R.string.n_periodbill_title);

		titleView.setBackClickLisntener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		n_submit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadHistory();
			}
		});

		// 跳转到详情页面
		datalistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				PeriodBill bean = (PeriodBill) datalistview.getAdapter()
						.getItem(pos);
				// Only bills whose activity type is "2" open the detail screen; taps on any other
				// row do nothing.
				if ("2".equals(bean.getActivityType())) {
					Intent intent = new Intent(PeriodBillActivity.this,
							PeriodBillInfomationActivity.class);
					intent.putExtra("history", bean);
					startActivity(intent);
				}
			}
		});

		// 下面是日期的选择按钮
		selectDate(startText);
		selectDate(endText);
		// 加载历史记录
		loadHistory();
	}

	/**
	 * Shared by both date fields and holding the last date parsed; if parsing fails, the picker
	 * opens on that earlier value.
	 */
	Date date = Calendar.getInstance().getTime();

	void selectDate(final TextView targetView) {
		// Captured once when the listener is attached, not when the field is tapped.
		final String topText = targetView.getText().toString();

		targetView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获得开始日期和结束日期
				try {
					date = dsdf.parse(targetView.getText().toString());
				} catch (Exception ex) {
					LogUtil.w("PeriodBillActivity selectDate error："
							+ ex.getLocalizedMessage());
				}

				Calendar c = Calendar.getInstance();
				c.setTime(date);
				int mYear = c.get(Calendar.YEAR);
				// Calendar months start at 0, and DatePickerDialog uses the same numbering, so
				// March is passed unchanged as 2.
				int mMonth = c.get(Calendar.MONTH);
				int mDay = c.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog d = new DatePickerDialog(
						PeriodBillActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int Y,
									int M, int D) {
								// Starts from the current moment and replaces only year, month and
								// day before formatting as yyyy-MM-dd.
								Calendar c = Calendar.getInstance();
								c.set(Calendar.YEAR, Y);
								c.set(Calendar.MONTH, M);
								c.set(Calendar.DAY_OF_MONTH, D);
								String s = dsdf.format(c.getTime());
								if (!topText.equals(s)) {
								}
								targetView.setText(s);
							}
						}, mYear, mMonth, mDay);
				d.show();
			}
		});
	}

	/**
	 * 加载期末账单
	 */
	void loadHistory() {

		// Created on the thread that calls loadHistory, so the list and adapter are changed there.
		// A what of -2 empties the list; any other message carries the parsed bills in obj.
		final Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -2) {
					list.clear();
				} else {
					list.clear();
					@SuppressWarnings("unchecked")
					List<PeriodBill> beanList = (List<PeriodBill>) msg.obj;
					list.addAll(beanList);
				}

				// The adapter is created on the first result only; later results only notify it,
				// posted to the list view.
				if (adapter == null) {
					adapter = new PeriodBillAdapter(list,
							PeriodBillActivity.this, new ExecuteCallback() {

								@Override
								public void onClick(Object... objects) {
									super.onClick(objects);

								}

							});
					datalistview.setAdapter(adapter);
				} else {

					Log.e("TAG", " list ;:::" + list.size() + "");
					datalistview.post(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});
				}

			}
		};
		// Widens the dates to whole days: the start gets " 00:00" and the end gets " 23:59".
		String start = startText.getText().toString() + " 00:00";
		String end = endText.getText().toString() + " 23:59";

		String url = "http://api.server.example/api/client?cmd=selPeriodBill";
		JYNetRequest request = new JYNetRequest(url, "POST");
		request.isJsonData = false;
		request.isShowLoading = true;
		request.loadTitle = null;
		request.loadContent = "查询中，请稍后";
		request.requestParams.put("key", "YOUR_API_KEY");
		request.requestParams.put("beginTime", start);
		request.requestParams.put("endTime", end);
		// The company comes from the static selection kept by AddressBookSelectEPRAdapter, not
		// from this screen.
		request.requestParams.put("eprId", AddressBookSelectEPRAdapter
				.getLastSelectCompay().getId());
		request.listener = new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {
					JSONObject json = new JSONObject(netEntity.content);

					String result = json.getString("result");
					// "result" is read as a string, and only "1" counts as success.
					if ("1".equals(result)) {
						// This local list holds the bills parsed from the "dataList" string and is
						// passed to the Handler through msg.obj.
						List<PeriodBill> list = JSONArray.parseArray(
								json.getString("dataList"), PeriodBill.class);
						Message msg = new Message();
						msg.obj = list;
						h.sendMessage(msg);
					} else {
						JYTools.showToastAtBottom(PeriodBillActivity.this,
								json.getString("msg"));
						// Here list means the activity's field, since the parsed local list only
						// exists in the branch above.
						if (list != null) {
							list.clear();
						}

						h.sendEmptyMessage(-2);
					}
				} catch (Exception e) {
					// A parse failure only shows a toast; no message is sent, so the bills already
					// shown stay in place.
					JYTools.showToastAtBottom(PeriodBillActivity.this, "查询异常");
					LogUtil.w("loadHistory netSuccess exception: "
							+ e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void netException(Throwable error, String content) {
				// Network failures also send no message, so the bills already shown stay in place.
				JYTools.showToastAtBottom(PeriodBillActivity.this,
						"查询异常,请检查您的网络");
				super.netException(error, content);
				LogUtil.w("loadHistory netException exception: "
						+ error.getMessage() + "\n content:" + content);
			}

			@Override
			public void netFinish() {
				super.netFinish();
			}
		};
		JYNetUtils.postByAsync(request);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);// 继续执行父类其他点击事件
	}

	/**
	 * 当activity从后台进入到前台展现的时候Resume被调用
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 退出整个应用调用的代码
		if (JYApplication.isExit) {
			finish();
		}
	}

}
