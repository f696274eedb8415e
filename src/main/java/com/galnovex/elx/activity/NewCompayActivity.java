/*
 * Registers a new company: it collects a company name, an optional invite code and an industry,
 * adds the mobile, password, verification code and contact from the launching Intent, and posts
 * them to the register endpoint. The industry row opens a popup over a two-entry list, and the
 * pick is held in lastSelectType, which becomes the erpType parameter. On result 1 it closes this
 * screen and RegisterActivity and opens LoginActivity. On result 0 it shows the server's msg text.
 */
package com.galnovex.elx.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetRequest;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.LoginActivity;
import com.garsalia.yyc.R;
import com.garsalia.yyc.RegisterActivity;
import com.galnovex.elx.adapter.AddressBookSelectGroupAdapter;
import com.galnovex.elx.beans.EditSelectGroup;
import com.galnovex.elx.imp.ExecuteCallback;
import com.galnovex.elx.util.BitmapCache;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 新建企业界面，提交注册
 */
public class NewCompayActivity extends JYActivity {

	public static final int TYPE_FIRST_LOGIN = 1; // 首次登陆
	public static final int TYPE_FIND_PWD = 2;// 找回密码
	public static final int TYPE_REGISTER = 3; // 注册
	public static final int TYPE_UPDATE_PWD = 4;// 修改密码

	@InjectView(id = R.id.ibn_is_Chck)
	private ImageButton ibn_is_Chck;
	@InjectMultiViews(fields = { "ed_eprName", "ed_inviteCode" }, ids = {
			R.id.ed_eprName, R.id.ed_inviteCode }, index = 1)
	private EditText ed_eprName;
	@InjectMultiViews(fields = { "ed_eprName", "ed_inviteCode" }, ids = {
			R.id.ed_eprName, R.id.ed_inviteCode }, index = 1)
	private EditText ed_inviteCode;
	@InjectMultiViews(fields = "btn_next", ids = R.id.btn_next, index = 2)
	private Button btn_next;

	@InjectView(id = R.id.tv_agreement)
	private TextView tv_agreement;

	/**
	 * Holds the company-name and invite-code fields in that order, so cleanAllText and
	 * EditChangedListener can loop over them; it is only set in onCreate, after the views are
	 * available.
	 */
	private EditText[] list;
	@InjectMultiViews(fields = "btn_next", ids = R.id.btn_next, index = 2)
	private Button btn_reset;
	@InjectMultiViews(fields = "btn_next", ids = R.id.btn_next, index = 2)
	private Button btn_sendCode;

	View group_layout = null;
	TextView n_addressbook_group_name_textview = null;
	/**
	 * Industry options shown in the popup; their group ids, 0 and 1, are what gets sent as
	 * erpType.
	 */
	List<EditSelectGroup> groupRecords = new ArrayList<EditSelectGroup>();
	EditSelectGroup selectGroup = null;
	/**
	 * Always points at the industry currently shown and submitted; the popup callback clears its
	 * selected flag before replacing it.
	 */
	EditSelectGroup lastSelectType = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newcompany);
		final TitleView n_title_fragment = (TitleView) findViewById(R.id.n_title_fragment);
		group_layout = findView(R.id.group_layout);
		n_addressbook_group_name_textview = ((TextView) findView(R.id.n_addressbook_group_name_textview));
		n_title_fragment.setTitleText("新建企业");
		n_title_fragment.setBackClickLisntener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		JYTools.addCleanIcon(this, ed_eprName);
		JYTools.addCleanIcon(this, ed_inviteCode);
		// Built after the injected fields are read, so both entries refer to the fields already on
		// screen.
		list = new EditText[] { ed_eprName, ed_inviteCode };

		group_layout.setOnClickListener(onclicklistener);
		// Only the first entry starts flagged as selected, which matches lastSelectType being set
		// to it just below.
		groupRecords
				.add(new EditSelectGroup(0, "企业", true, 0));
		groupRecords
				.add(new EditSelectGroup(1, "政府及公共服务", false, 0));

		// Default selection, so a user who never opens the popup registers with erpType "0".
		lastSelectType = groupRecords.get(0);
		n_addressbook_group_name_textview
				.setText("所属行业:" + lastSelectType.getGroupName());

	}

	/**
	 * Dispatches by view id; only the reset and next ids do anything, and any other id falls
	 * through to default.
	 */
	public void click(View view) {
		int id = view.getId();
		switch (id) {

		case R.id.btn_reset:
			cleanAllText();
			break;
		case R.id.btn_next:
			next();
			break;
		default:
			break;
		}
	}

	/**
	 * 确认输入后请求服务器
	 */
	private void next() {
		// Validation order: an empty company name stops first; the invite code is optional, but
		// when present it must be word characters only, so "ab_12" passes and "ab-12" shows the
		// error.
		String eprName = ed_eprName.getText().toString();
		String inviteCode = ed_inviteCode.getText().toString();
		if (TextUtils.isEmpty(eprName)) {
			JYTools.showAppMsg("公司名称不能为空");
		} else if (!CommUtil.isEmpty(inviteCode)
				&& !inviteCode.matches("^\\w+$")) {
			JYTools.showAppMsg("邀请码不规范");
		} else {
			// The other four values come from Intent extras, so an extra the launching screen did
			// not put is passed on as null.
			setRequest(getIntent().getStringExtra("mobile"), getIntent()
					.getStringExtra("pwd"), getIntent().getStringExtra(
					"checkCode"), eprName, getIntent().getStringExtra(
					"contacts"), inviteCode);
		}
	}

	/**
	 * 请求注册
	 * 
	 * @param mobile
	 * @param pwd
	 * @param checkCode
	 * @param eprName
	 * @param contacts
	 * @param inviteCode
	 */
	public void setRequest(String mobile, String pwd, String checkCode,
			String eprName, String contacts, String inviteCode) {
		// Sent as plain form parameters rather than JSON, without a login, and with a loading
		// message while it runs.
		JYNetRequest request = new JYNetRequest(
				"http://api.server.example/api/client?cmd=register", "POST");
		request.isJsonData = false;
		request.isNeedLogin = false;
		request.isShowLoading = true;
		request.loadTitle = null;
		request.loadContent = "注册中，请稍后...";
		request.requestParams.put("mobile", mobile);
		request.requestParams.put("password", pwd);
		// The same verification code is sent under both "code" and "checkCode".
		request.requestParams.put("code", checkCode);
		request.requestParams.put("checkCode", checkCode);
		request.requestParams.put("company", eprName);
		request.requestParams.put("contact", contacts);
		request.requestParams.put("inviteCode", inviteCode);
		// The group id of the current selection, turned to a string, for example 1 becomes "1".
		request.requestParams.put("erpType",
				String.valueOf(lastSelectType.getGroupId()));

		request.listener = new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {

				try {
					JSONObject jsonObjects = new JSONObject(
							netEntity.content);
					// getInt throws when "result" is missing or not a number, and that lands in
					// the catch below.
					int result = jsonObjects.getInt("result");
					switch (result) {
					case 1:
						JYTools.showToastAtTop(
								NewCompayActivity.this, "恭喜您,注册成功");
						// Closes RegisterActivity through the application, then opens login and
						// finishes this activity.
						JYApplication.getInstance().finishActivity(
								RegisterActivity.class);
						Intent it = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(it);
						finish();
						break;
					case 0:
						// The cast throws if "msg" is not a string, which is also handled by the
						// catch below.
						String error = (String) jsonObjects.get("msg");
						JYTools.showAppMsg(error);
						break;
					default:
						// Any result other than 0 or 1 is ignored with no message.
						break;
					}
				} catch (Exception e) {
					// Every parse or cast failure shows this same message.
					JYTools.showAppMsg("验证超时,请稍后再试!");
					e.printStackTrace();
				}
			}
		};
		JYNetUtils.postByAsync(request);
	}

	/**
	 * 清空输入框
	 */
	public void cleanAllText() {
		// Resets the check image as well as emptying both text fields.
		ibn_is_Chck.setImageResource(R.drawable.bg_btn_check);
		for (int i = 0; i < list.length; i++) {
			list[i].setText("");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes only on the first back press (repeat count 0), yet the event is still handed to
		// the superclass either way.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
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

	/**
	 * 监听EditText的动态改变
	 */
	class EditChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 输入框没有数据为清空，为浅，不可点击
			boolean isClickable = false;
			// The reset button turns active as soon as any one field has text; the loop stops at
			// the first non-empty field.
			for (int i = 0; i < list.length; i++) {
				if (!CommUtil.isEmpty(list[i].getText().toString())) {
					btn_reset
							.setBackgroundResource(R.drawable.n_qx_fqhh_btn_selector);
					btn_reset.setTextColor(getResources().getColor(
							R.color.n_type_1_btn_bg_color));
					isClickable = true;
					break;
				}
			}
			btn_reset.setClickable(isClickable);
			// No field has text, so the button gets the grey style and is not clickable.
			if (!isClickable) {
				btn_reset.setBackgroundResource(R.drawable.n_huise_btn_selector);
				btn_reset.setTextColor(getResources().getColor(R.color.white));
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	/**
	 * 触屏监听
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity hides the soft keyboard before normal handling.
		CommUtil.hideInputSoft(this);
		return super.onTouchEvent(event);
	}

	View.OnClickListener onclicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.group_layout:
				// Window coordinates of the industry row; only the y value is used, to place the
				// popup's list.
				int[] location = new int[2];
				group_layout.getLocationInWindow(location);
				showSelectGroup(
						location,
						n_addressbook_group_name_textview.getText().toString());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 选择所属行业的弹框
	 * 
	 * @param location
	 *            显示位置
	 * @param currEprName
	 *            当前显示的所属行业文本
	 */
	public void showSelectGroup(int[] location, String currEprName) {
		View dialogview = LayoutInflater.from(getActivity()).inflate(
				R.layout.n_addressbook_select_group_dialog, null);
		LinearLayout n_dialog_layout = (LinearLayout) dialogview
				.findViewById(R.id.n_dialog_layout);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// 位置修正
		param.topMargin = location[1] - CommUtil.getBarHeight(getActivity());

		n_dialog_layout.setLayoutParams(param);
		((TextView) dialogview
				.findViewById(R.id.n_addressbook_group_name_textview))
				.setText(currEprName);
		((ImageView) dialogview
				.findViewById(R.id.n_addressbook_group_child_select_btnview))
				.setImageBitmap(BitmapCache.getInstance().getBitmap(
						R.drawable.n_icon_addressbook_epr_group_select,
						getActivity()));

		n_dialog_layout.setSelected(true);
		ListView n_addressbook_epr_listview = (ListView) dialogview
				.findViewById(R.id.n_addressbook_epr_listview);

		// Fills the screen and takes focus, so the popup's full-size root can catch touches
		// anywhere.
		final PopupWindow popupWindow = new PopupWindow(dialogview,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		// A colour with alpha 0 is fully transparent, so the screen below stays visible around the
		// list.
		ColorDrawable cd = new ColorDrawable(0x000000);
		popupWindow.setBackgroundDrawable(cd);
		AddressBookSelectGroupAdapter adapter = new AddressBookSelectGroupAdapter(
				getActivity(), groupRecords, new ExecuteCallback() {
					@Override
					public void callback(Object... objects) {
						super.callback(objects);

						// Clears the old entry's flag and stores the tapped one from objects[0];
						// the new entry's flag is not set here.
						lastSelectType.setSelect(false);
						selectGroup = (EditSelectGroup) objects[0];
						n_addressbook_group_name_textview
								.setText("所属行业:" + selectGroup.getGroupName());

						lastSelectType = selectGroup;

						popupWindow.dismiss();
					}
				});
		n_addressbook_epr_listview.setAdapter(adapter);

		popupWindow.showAtLocation(group_layout, Gravity.TOP, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		// A touch anywhere on the popup's root dismisses it; returning false lets the touch carry
		// on to other handlers.
		dialogview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});
	}
}
