/*
 * Shows one text notice from the history. The base class loads the record for currItemId and calls
 * loaded, which fills in the date and the message text and, for the sender only, sets up the
 * resend button and the per-recipient resend list. forward opens the text compose screen with the
 * loaded record.
 */
package com.galnovex.elx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garsalia.frame.JYApplication;
import com.garsalia.yyc.R;
import com.garsalia.yyc.bean.UserInfo;
import com.galnovex.elx.adapter.IVRInformationAdapter;
import com.galnovex.elx.beans.ConferenceSmsUserForm;
import com.galnovex.elx.imp.AlertClickCallback;
import com.galnovex.elx.imp.ExecuteCallback;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.view.HintEditText;

import java.util.List;

public class IVRHistoryTextInfomationActivity extends IVRHistoryInfomationBaseActivity {
	TextView date = null;

	HintEditText content_textview = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and both text views are bound before the base onCreate, which starts loading
		// the record.
		setView(R.layout.n_leave_text_information);

		date = (TextView) findView(R.id.date);
		content_textview = (HintEditText) findView(R.id.content_textview);

		super.onCreate(savedInstanceState);

		titleView.setTitleText(R.string.n_ivr_title);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (JYApplication.isExit) {
			this.finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			IVRHistoryTextInfomationActivity.this.finish();
		}
	};

	@Override
	void loaded(JSONObject data, String resendFlag) {
		date.setText(data.getString("addTime"));
		content_textview.setText(data.getString("content"));

		String caller = data.getString("userId");
		UserInfo userInfo = JYApplication.getInstance().loginUserInfo();

		// Resend controls are offered only when the record's userId matches the logged-in user; a
		// record without userId throws here, and the base catches it and shows a query error.
		boolean isShowResendButton = caller.equals(userInfo.getUserId());

		n_resend_button.setVisibility(isShowResendButton ? View.VISIBLE : View.GONE);
		if (isShowResendButton) {

			// A resendFlag other than "1", null included, keeps the button visible but not
			// clickable.
			n_resend_button.setClickable("1".equals(resendFlag)?true:false);
			n_resend_button.setBackgroundResource("1".equals(resendFlag) ? R.drawable.n_fqhh_btn_selector : R.drawable.n_noclick_btn_selector);

			List<ConferenceSmsUserForm> smsUserList = JSONArray.parseArray(data.getString("smsUserList"), ConferenceSmsUserForm.class);
			// Logs the parsed list, or null when smsUserList is absent or empty in the reply.
			Log.e("TAG","smsUserList:"+smsUserList);

			if (smsUserList != null) {
				// Each row passes its ConferenceSmsUserForm as objects[0]; after the confirmation
				// dialog, only that entry is resent, identified by its conference id and its own
				// id.
				BaseAdapter adapter = new IVRInformationAdapter(smsUserList,this, new ExecuteCallback() {
					@Override
					public void onClick(final Object... objects) {
						super.onClick(objects);
						CommUtil.showAlert(getActivity(), "是否重发？", new AlertClickCallback() {
							@Override
							public void ok() {
								ConferenceSmsUserForm bean = (ConferenceSmsUserForm) objects[0];
								reSendNotice(String.valueOf(bean.getConferenceId()),String.valueOf(bean.getId()));
							}
						});
					}
				});
				datalistview.setAdapter(adapter);
			}
		}
	}

	@Override
	void forward(JSONObject data) {
		// Passes the loaded record as JSON text to the text compose screen, with LEAVE_INFORMATION
		// as the source code.
		Intent it=new Intent(this,LeaveTextActivity.class);
		it.putExtra("source", LEAVE_INFORMATION);
		it.putExtra("data", data.toJSONString());
		startActivity(it);
	}
}
