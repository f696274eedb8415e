/*
 * Shows a menu of actions for one address book contact and runs the action the user taps.
 * changeMenu picks the visible entries from the contact's group and manage type and from the
 * manage type of the last selected company. Entries either open AddressBookEditActivity with the
 * contact and/or company as extras, or send an asynchronous request that changes the contact's
 * manager status or deletes it. On a "1" result the matching local database row is updated or
 * removed and a change broadcast is sent. currAddressBean comes from the launching intent and
 * currEpr is read in changeMenu, so both are in place before any click.
 */
package com.galnovex.elx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetRequest;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.R;
import com.garsalia.yyc.db.DBManager;
import com.galnovex.elx.adapter.AddressBookSelectEPRAdapter;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.beans.EprInfoBean;
import com.galnovex.elx.imp.AlertClickCallback;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.util.LogUtil;

public class AddressBookToolActivity extends JYActivity implements
		View.OnClickListener {

	/**
	 * Contact being acted on, read from the "currAddressBean" intent extra; if the extra is absent
	 * it stays null and changeMenu changes no visibility.
	 */
	AddressBookBean currAddressBean = null;
	/**
	 * Company returned by AddressBookSelectEPRAdapter.getLastSelectCompay() in changeMenu; its id
	 * goes into the set and cancel requests and it is passed to the editor.
	 */
	EprInfoBean currEpr = null;
	/**
	 * Going by onClick, entries 1 to 6 are: cancel manager, set manager, edit, delete, add from
	 * local contacts, add a new contact.
	 */
	View pop_select_menu_1 = null;
	View pop_select_menu_2 = null;
	View pop_select_menu_3 = null;
	View pop_select_menu_4 = null;
	View pop_select_menu_5 = null;
	View pop_select_menu_6 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_layout_show_select_address_tool_dialog);
		currAddressBean = (AddressBookBean) getIntent().getSerializableExtra(
				"currAddressBean");
		JYApplication.getInstance().addActivity(this);

		pop_select_menu_1 = findViewById(R.id.pop_select_menu_1);
		pop_select_menu_2 = findViewById(R.id.pop_select_menu_2);
		pop_select_menu_3 = findViewById(R.id.pop_select_menu_3);
		pop_select_menu_4 = findViewById(R.id.pop_select_menu_4);
		pop_select_menu_5 = findViewById(R.id.pop_select_menu_5);
		pop_select_menu_6 = findViewById(R.id.pop_select_menu_6);
		pop_select_menu_1.setOnClickListener(this);
		pop_select_menu_2.setOnClickListener(this);
		pop_select_menu_3.setOnClickListener(this);
		pop_select_menu_4.setOnClickListener(this);
		pop_select_menu_5.setOnClickListener(this);
		pop_select_menu_6.setOnClickListener(this);
		// Must run after the findViewById calls above, because it only changes the visibility of
		// those views.
		changeMenu();
	}

	/**
	 * Only switches entries to VISIBLE or GONE; any entry it does not touch keeps the visibility
	 * from the layout.
	 */
	void changeMenu() {
		// "-1" matches neither "0" nor "1", so with no selected company no entry is changed.
		String currUserManageType = "-1";
		currEpr = AddressBookSelectEPRAdapter.getLastSelectCompay();
		if (currEpr != null) {
			currUserManageType = currEpr.getManageType();
		}
		// currEpr is already assigned before this return, so it is set even when no contact was
		// passed.
		if (currAddressBean == null) {
			return;
		}
		// Contacts in the "loc" group can only get entry 5, and only for a current user of manage
		// type "0" or "1".
		if ("loc".equals(currAddressBean.getGroupName())) {
			if ("0".equals(currUserManageType) || "1".equals(currUserManageType)) {
				pop_select_menu_5.setVisibility(View.VISIBLE);
			}
		} else {
			// Example for a user of type "0": a contact of type 2 gets entries 2, 4, 3 and 6; type
			// 1 gets 1, 3 and 6; type 0 gets 1 and 2 hidden, with 3 and 6 shown.
			int manageType = currAddressBean.getManageType();
			if ("0".equals(currUserManageType)) {
				if (manageType == 0) {
					pop_select_menu_1.setVisibility(View.GONE);
					pop_select_menu_2.setVisibility(View.GONE);
				} else if (manageType == 1) {
					// 原来是管理员
					pop_select_menu_1.setVisibility(View.VISIBLE);
				} else {
					// 普通成员
					pop_select_menu_2.setVisibility(View.VISIBLE);
					pop_select_menu_4.setVisibility(View.VISIBLE);
				}
				pop_select_menu_3.setVisibility(View.VISIBLE);
				pop_select_menu_6.setVisibility(View.VISIBLE);
			} else if ("1".equals(currUserManageType)) {
				pop_select_menu_3.setVisibility(View.VISIBLE);
				pop_select_menu_6.setVisibility(View.VISIBLE);
				if (currAddressBean.getManageType() == 2) {
					pop_select_menu_4.setVisibility(View.VISIBLE);
				}

			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Activity.onTouchEvent only receives touches that no view consumed, so tapping outside the
	 * menu entries closes the menu.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_select_menu_cencel:
			finish();
			break;

		case R.id.pop_select_menu_6:
			addNewEprContact();
			break;
		case R.id.pop_select_menu_1:// 取消管理员身份
			cancelManager();
			break;
		case R.id.pop_select_menu_2:// 设置为管理员
			setManager();
			break;
		case R.id.pop_select_menu_3:// 编辑
			editManager();
			break;
		case R.id.pop_select_menu_4:// 删除
			// Deletion asks for confirmation first; ok leaves finishing to deleteManager's
			// callbacks, while cancel closes the menu at once.
			CommUtil.showAlert(AddressBookToolActivity.this, "确定删除该联系人？",
					new AlertClickCallback() {

						@Override
						public void ok() {
							super.ok();
							deleteManager();
						}

						@Override
						public void cancel() {
							super.cancel();
							finish();
						}
					});
			break;
		case R.id.pop_select_menu_5:// 从本地联系人添加
			addEprContactByLocal();
			break;

		default:
			break;
		}
	}

	/**
	 * Uses currEpr.getId(), which needs a selected company; changeMenu shows entry 2 only when the
	 * current user type is "0", which requires currEpr.
	 */
	void setManager() {
		JYNetRequest request = new JYNetRequest(
				"http://contacts.example/api/client?cmd=setBakEprManager", "GET");
		request.isJsonData = false;
		request.isShowLoading = true;
		request.loadTitle = null;
		request.loadContent = "请稍后";
		request.requestParams.put("key", "YOUR_API_KEY");
		request.requestParams.put("eprId", String.valueOf(currEpr.getId()));
		request.requestParams.put("conctactId",
				String.valueOf(currAddressBean.getId()));
		request.requestParams.put("userId",
				String.valueOf(currAddressBean.getUserId()));
		// "1" here matches the contactManageType value written locally on success.
		request.requestParams.put("mangeType", "1" + "");
		request.listener = new JYNetListener() {

			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {
					JSONObject json = JSONObject.parseObject(netEntity.content);
					String result = json.getString("result");
					json.getString("resendFlag");
					// Only result "1" counts as success; any other value shows the server's msg
					// text instead.
					if ("1".equals(result)) {
						JYTools.showToastAtBottom(
								AddressBookToolActivity.this, "设置成功");
						// Writes the new manage type into the local copy so it matches the server.
						DBManager
								.getInstance()
								.executeSQL(
										"UPDATE AddressBookDBBean SET contactManageType = '1' WHERE contactId = '"
												+ currAddressBean.getId() + "'");
						// The broadcast comes after the database write, so receivers that reload
						// read the updated row.
						sendChange();

					} else {
						JYTools.showToastAtBottom(
								AddressBookToolActivity.this,
								json.getString("msg"));
					}
					// Reached on both success and a server refusal; the catch below also finishes,
					// so a parse failure closes the menu too.
					finish();
				} catch (Exception e) {
					JYTools.showToastAtBottom(AddressBookToolActivity.this,
							"设置异常");
					LogUtil.w("setManager netSuccess exception: "
							+ e.getMessage());
					e.printStackTrace();
					finish();
				}
			}

			@Override
			public void netException(Throwable error, String content) {
				JYTools.showToastAtBottom(AddressBookToolActivity.this,
						"设置异常,请检查您的网络");
				super.netException(error, content);
				LogUtil.w("setManager netException exception: "
						+ error.getMessage() + "\n content:" + content);
				finish();
			}

			@Override
			public void netFinish() {
				super.netFinish();
				// Hides the loading dialog requested through isShowLoading.
				JYApplication.getInstance().hideLoadingDialog();
			}
		};
		JYNetUtils.postByAsync(request, false);
	}

	/**
	 * Same flow as setManager but sends "2" and writes '2' locally; changeMenu shows entry 1 only
	 * for contacts of type 1 under a user of type "0".
	 */
	void cancelManager() {
		JYNetRequest request = new JYNetRequest(
				"http://contacts.example/api/client?cmd=cancelBakEprManager",
				"GET");
		request.isJsonData = false;
		request.isShowLoading = true;
		request.loadTitle = null;
		request.loadContent = "请稍后";
		request.requestParams.put("key", "YOUR_API_KEY");
		request.requestParams.put("eprId", String.valueOf(currEpr.getId()));
		request.requestParams.put("conctactId",
				String.valueOf(currAddressBean.getId()));
		request.requestParams.put("userId",
				String.valueOf(currAddressBean.getUserId()));
		request.requestParams.put("mangeType", "2" + "");
		request.listener = new JYNetListener() {

			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {
					JSONObject json = JSONObject.parseObject(netEntity.content);
					String result = json.getString("result");
					if ("1".equals(result)) {
						JYTools.showToastAtBottom(
								AddressBookToolActivity.this, "取消成功");
						DBManager
								.getInstance()
								.executeSQL(
										"UPDATE AddressBookDBBean SET contactManageType = '2' WHERE contactId = '"
												+ currAddressBean.getId() + "'");
						sendChange();

					} else {
						JYTools.showToastAtBottom(
								AddressBookToolActivity.this,
								json.getString("msg"));
					}
				} catch (Exception e) {
					JYTools.showToastAtBottom(AddressBookToolActivity.this,
							"取消异常");
					LogUtil.w("cancelManager netSuccess exception: "
							+ e.getMessage());
					e.printStackTrace();
				}
				// Placed after the try/catch so the menu closes after success, a server refusal or
				// a parse error alike.
				finish();
			}

			@Override
			public void netException(Throwable error, String content) {
				JYTools.showToastAtBottom(AddressBookToolActivity.this,
						"取消异常,请检查您的网络");
				super.netException(error, content);
				LogUtil.w("cancelManager netException exception: "
						+ error.getMessage() + "\n content:" + content);
				finish();
			}

			@Override
			public void netFinish() {
				super.netFinish();
				JYApplication.getInstance().hideLoadingDialog();
			}
		};
		JYNetUtils.postByAsync(request, false);
	}

	/**
	 * Sends only the contact id, without the company; on success the local row is removed through
	 * delEprAddressBookDBById.
	 */
	void deleteManager() {
		JYNetRequest request = new JYNetRequest(
				"http://contacts.example/api/client?cmd=mobileDeleteContact",
				"GET");
		request.isJsonData = false;
		request.isShowLoading = true;
		request.loadTitle = null;
		request.loadContent = "请稍后";
		request.requestParams.put("key", "YOUR_API_KEY");
		request.requestParams.put("contactId",
				String.valueOf(currAddressBean.getId()));
		request.listener = new JYNetListener() {

			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {
					JSONObject json = JSONObject.parseObject(netEntity.content);
					String result = json.getString("result");
					if ("1".equals(result)) {
						JYTools.showToastAtBottom(
								AddressBookToolActivity.this, "删除成功");
						DBManager
								.getInstance()
								.delEprAddressBookDBById(
										currAddressBean.getId());
						sendChange();
					} else {
						JYTools.showToastAtBottom(
								AddressBookToolActivity.this,
								json.getString("msg"));
					}
				} catch (Exception e) {
					JYTools.showToastAtBottom(AddressBookToolActivity.this,
							"删除异常");
					LogUtil.w("deleteManager netSuccess exception: "
							+ e.getMessage());
					e.printStackTrace();
				}
				finish();
			}

			@Override
			public void netException(Throwable error, String content) {
				JYTools.showToastAtBottom(AddressBookToolActivity.this,
						"删除异常,请检查您的网络");
				super.netException(error, content);
				LogUtil.w("deleteManager netException exception: "
						+ error.getMessage() + "\n content:" + content);
				finish();
			}

			@Override
			public void netFinish() {
				super.netFinish();
				JYApplication.getInstance().hideLoadingDialog();
			}
		};
		JYNetUtils.postByAsync(request);
	}

	/**
	 * Passes both the contact and the company, then finishes so the menu is not left behind the
	 * editor.
	 */
	void editManager() {
		Intent it = new Intent(this, AddressBookEditActivity.class);
		it.putExtra("currAddressBean", currAddressBean);
		it.putExtra("currEpr", currEpr);
		startActivity(it);
		finish();
	}

	/**
	 * Starts the same editor with the same two extras as editManager.
	 */
	void addEprContactByLocal() {
		Intent it = new Intent(this, AddressBookEditActivity.class);
		it.putExtra("currAddressBean", currAddressBean);
		it.putExtra("currEpr", currEpr);
		startActivity(it);
		finish();
	}

	/**
	 * Passes only the company, so the editor receives no contact extra.
	 */
	void addNewEprContact() {
		Intent it = new Intent(this, AddressBookEditActivity.class);
		it.putExtra("currEpr", currEpr);
		startActivity(it);
		finish();
	}

	/**
	 * An implicit broadcast with no extras; receivers only learn that contacts changed, not which
	 * one.
	 */
	void sendChange() {
		Intent it = new Intent("dyx.change.contact.action");
		sendBroadcast(it);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the application-wide isExit flag is set, the menu closes as soon as it returns to
		// the foreground.
		if (JYApplication.isExit) {
			finish();
		}
	}
}
