/*
 * Time-picker screen that books a call for a caller and a set of phones. caller and phones come
 * from the launching intent, or from saved state after recreation, and onSaveInstanceState writes
 * them back. Scrolling the wheel rewrites the tip text; OK checks that the chosen time is at least
 * four whole minutes ahead and that phones is not empty, then reserveMeet posts the booking, and
 * the screen closes on success. Cancel, back-to-front with the exit flag set, or a touch reaching
 * the activity closes it.
 */
package com.galnovex.elx.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetRequest;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.R;
import com.galnovex.elx.adapter.AddressBookSelectEPRAdapter;
import com.galnovex.elx.beans.EprInfoBean;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.util.LogUtil;
import com.galnovex.elx.view.wheel.WheelMain2;
import com.galnovex.elx.view.wheel.WheelOnScrollListener;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 预约会议
 * 
 * @param 要约人
 *            -- caller
 * @param 被要约人
 *            -- phones
 *
 */
public class BespokeMeetActivity extends JYActivity {

	private WheelMain2 wheelMain;

	TextView n_meet_yuyue_view = null;

	/**
	 * Must match the string format WheelMain2.getTime returns, or the OK check goes to the
	 * ParseException branch.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	String caller = null;
	String phones = null;

	Map timeMap = new HashMap();
	Map xqMap = new HashMap();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers with the application before super.onCreate, unlike BaseActivity, which does it
		// after.
		JYApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_meet_yuyue_time_select_pop);

		Window win = getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);

		WindowManager.LayoutParams lp = win.getAttributes();
		// Stretches the window to full width with height fitting its content.
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		if(savedInstanceState!=null){
			caller = savedInstanceState.getString("caller");
			phones = savedInstanceState.getString("phones");
		}
		else{
			caller = getIntent().getStringExtra("caller");
			phones = getIntent().getStringExtra("phones");
		}
		

		n_meet_yuyue_view = (TextView) findViewById(R.id.n_meet_yuyue_view);

		wheelMain = new WheelMain2(findViewById(R.id.timePicker2));
		// Each wheel scroll refreshes the tip text with the newly picked time.
		wheelMain.initDateTimePicker(new WheelOnScrollListener() {
			@Override
			public void onScroll(String d, String h, String ms) {
				setCurrText();
			}
		},getActivity());
		View buttonsure = this.findViewById(R.id.id_ok);
		View buttoncancle = this.findViewById(R.id.id_cancel);
		buttonsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Calendar calendar = Calendar.getInstance();
					Date d = sdf.parse(wheelMain.getTime());

					long curr = calendar.getTimeInMillis();
					long select = d.getTime();

					// Integer division truncates to whole minutes: a time 4 min 59 s ahead gives 4
					// and is accepted, while 3 min 59 s gives 3 and is rejected.
					long diff = (select - curr) / (1000 * 60);
					if (diff >= 4) {
						// Phones are checked only after the time passes, so a too-early time shows
						// the time warning even when no contact is chosen.
						if (CommUtil.isEmpty(phones)) {
							JYTools.showToastAtBottom(BespokeMeetActivity.this, "请先选择联系人");
						} else {
							reserveMeet();
						}
					} else
						JYTools.showToastAtBottom(BespokeMeetActivity.this, "预约时间过早，不能早于当前时间之后5分钟。");
				} catch (ParseException e) {
					e.printStackTrace();
					JYTools.showToastAtBottom(BespokeMeetActivity.this, "预约异常");
				}
			}
		});
		buttoncancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setCurrText();
	}

	/**
	 * 预约会议
	 */
	private void reserveMeet() {
		// The company last picked in the address-book adapter supplies eprId for the request.
		EprInfoBean epr = AddressBookSelectEPRAdapter.getLastSelectCompay();
		JYNetRequest request = new JYNetRequest("http://api.service.example/api/client?cmd=reserveConference", "POST");
		request.isJsonData = false;
		request.isShowLoading = true;
		request.useShowLoadingCancel = false;
		request.loadTitle = null;
		request.loadContent = "预约中，请稍后...";
		request.requestParams.put("key", "YOUR_API_KEY");
		request.requestParams.put("caller", caller);
		request.requestParams.put("phones", phones);
		request.requestParams.put("account_identify", "YOUR_API_KEY");
		request.requestParams.put("userId", JYApplication.getInstance().loginUserInfo().getUserId());
		request.requestParams.put("eprId", epr.getId());
		// Sends the wheel's time string as shown, in the same format the OK check parsed.
		request.requestParams.put("reserveTime", wheelMain.getTime());
		request.listener = new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {
					JSONObject json = new JSONObject(netEntity.content);
					String result = json.getString("result");
					// Only result "1" closes the screen; any other result shows the server's msg
					// and leaves the picker open for another try.
					if ("1".equals(result)) {//成功

						JYTools.showToastAtBottom(BespokeMeetActivity.this, json.getString("msg"));
						BespokeMeetActivity.this.finish();
					} else {
						JYTools.showToastAtBottom(BespokeMeetActivity.this, json.getString("msg"));
					}
				} catch (Exception e) {
					JYTools.showToastAtBottom(BespokeMeetActivity.this, "预约通话异常");
					LogUtil.w("endMeet netSuccess exception: " + e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void netException(Throwable error, String content) {
				// 提示异常
				JYTools.showToastAtBottom(BespokeMeetActivity.this, "预约通话失败，请检查您的网络");
				LogUtil.w("endMeet netException exception: " + error.getMessage());
			}
		};
		JYNetUtils.postByAsync(request);
	}

	public void setCurrText() {
		String s = wheelMain.getTimeExistLable();
		// Inserts the wheel's labelled time into the n_meet_yuyue_tips resource pattern through
		// MessageFormat.
		n_meet_yuyue_view.setText(MessageFormat.format(getResources().getString(R.string.n_meet_yuyue_tips), s));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Null values are skipped; getString on restore then yields null for them, the same as if
		// they were saved.
		if (caller != null) {
			outState.putString("caller", caller);
		}
		if (phones != null) {
			outState.putString("phones", phones);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(JYApplication.isExit){
			finish();
		}
	}

	/** 触屏事件 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Closes on any touch event that reaches the activity, that is, one no view in the window
		// consumed.
		finish();
		return super.onTouchEvent(event);
	}
}
