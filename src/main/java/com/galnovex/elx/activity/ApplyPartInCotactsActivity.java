/*
 * Lets the user act on a pending request to join the address book, either approving it into a
 * chosen group or rejecting it. onCreate reads the request bean from the intent and the last
 * selected enterprise, fills the name and phone fields, then fetches that enterprise's groups. The
 * fetched list (groupRecords) and the chosen entry (selectGroup) are shared state: the fetch fills
 * them, the picker popup reads and changes them, and submit and convertToDBBook read them. Submit
 * validates the input and sends applyContact(1), cancel sends applyContact(2), and every response
 * to applyContact ends by finishing the activity.
 */
package com.galnovex.elx.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetRequest;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.R;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.util.SPUtils;
import com.galnovex.elx.adapter.AddressBookSelectEPRAdapter;
import com.galnovex.elx.adapter.AddressBookSelectGroupAdapter;
import com.galnovex.elx.beans.AddressBookDBBean;
import com.galnovex.elx.beans.AddressBookGroupBean;
import com.galnovex.elx.beans.EditSelectGroup;
import com.galnovex.elx.beans.EprInfoBean;
import com.galnovex.elx.beans.PartInCotactsBean;
import com.galnovex.elx.imp.ExecuteCallback;
import com.galnovex.elx.util.BitmapCache;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.util.LogUtil;
import com.galnovex.elx.view.HintEditText;
import com.galnovex.elx.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class ApplyPartInCotactsActivity extends BaseActivity implements View.OnClickListener {

    Handler mainHandler = new Handler();
    /**
     * The pending request passed in by the caller; applyContact reads its id unconditionally, so
     * it must be present before submit or cancel is pressed.
     */
    PartInCotactsBean currAddressBean = null;
    EprInfoBean currEpr = null;
    /**
     * Stays null until the group fetch succeeds; showSelectGroup does nothing while it is null.
     */
    List<EditSelectGroup> groupRecords = null;
    TitleView n_title_fragment = null;
    HintEditText name_edittext = null;
    HintEditText phone_edittext = null;
    TextView n_curraddressbook_group_name_textview = null;

    /**
     * Null until the fetch picks its default (the trailing ungrouped entry) or the user picks a
     * group; submit is refused while it is null.
     */
    EditSelectGroup selectGroup = null;
    View n_addressbook_group_child_select_btnview = null;
    /**
     * The page's group label, whose current text is handed to the picker as the name to mark as
     * selected.
     */
    TextView n_addressbook_group_name_textview = null;
    View group_layout = null;
    View n_submit_button = null;
    View n_cancel_button = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applypartincotact);
        JYApplication.getInstance().addActivity(this);
        currAddressBean = (PartInCotactsBean) getIntent().getSerializableExtra("currAddressBean");
        // Taken from the adapter's static last selection rather than the intent; both network
        // calls dereference it, so an enterprise must have been chosen on an earlier screen.
        currEpr = AddressBookSelectEPRAdapter.getLastSelectCompay();
        n_title_fragment = (TitleView) findView(R.id.n_title_fragment);
        name_edittext = (HintEditText) findView(R.id.name_edittext);
        phone_edittext = (HintEditText) findView(R.id.phone_edittext);
        Log.e("TAG", "EPR LIST:" + SPUtils.getString(CommUtil.getCurrUserTag("CurrUserERPLIST")));
        n_curraddressbook_group_name_textview = (TextView) findView(R.id.n_curraddressbook_group_name_textview);
        n_addressbook_group_child_select_btnview = findView(R.id.n_addressbook_group_child_select_btnview);
        n_addressbook_group_name_textview = (TextView) findView(R.id.n_addressbook_group_name_textview);
        group_layout = findView(R.id.group_layout);
        n_submit_button = findView(R.id.n_submit_button);
        n_cancel_button = findView(R.id.n_cancel_button);

        // All clicks go through the onClickListener field, which is initialised at construction
        // and so is already non-null here.
        n_title_fragment.setBackClickLisntener(onClickListener);
        group_layout.setOnClickListener(onClickListener);
        n_submit_button.setOnClickListener(onClickListener);
        n_cancel_button.setOnClickListener(onClickListener);
        n_title_fragment.setTitleText(R.string.n_partincotacts_title);

        // The phone number belongs to the request, so it is shown but locked and greyed out; only
        // the name can be edited.
        if (currAddressBean != null) {
            name_edittext.setText(currAddressBean.getUsername());
            phone_edittext.setText(currAddressBean.getMobile());
            phone_edittext.setEnabled(false);
            phone_edittext.setTextColor(getResources().getColor(R.color.n_item_huise_color));
        }
        if (currEpr != null) {
            n_curraddressbook_group_name_textview.setText(currEpr.getCompany());
        }
        // Groups are fetched once per creation; until this returns, submit shows the loading
        // toast.
        mobileGetAllDeparts();
    }


    /**
     * 显示选择分组
     */
    public void showSelectGroup(int[] location, String currEprName) {

        // Tapping the group row before the fetch has succeeded silently does nothing.
        if (groupRecords != null) {
            for (EditSelectGroup bean : groupRecords) {
                // Flags only the entries whose name equals the current label, for example only
                // "未分组" after the default choice; currEprName must not be null.
                if (currEprName.equals(bean.getGroupName())) {
                    bean.setSelect(true);
                } else {
                    bean.setSelect(false);
                }
            }
            View dialogview = LayoutInflater.from(this).inflate(R.layout.n_addressbook_select_group_dialog, null);
            LinearLayout n_dialog_layout = (LinearLayout) dialogview.findViewById(R.id.n_dialog_layout);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Places the popup's header over the tapped row: with the row at window y=300 and a
            // bar height of 72, the top margin is 228.
            param.topMargin = location[1] - CommUtil.getBarHeight(this);
            n_dialog_layout.setLayoutParams(param);
            TextView n_addressbook_group_name_textview = (TextView) dialogview.findViewById(R.id.n_addressbook_group_name_textview);
            n_addressbook_group_name_textview.setText(currEprName);
            ImageView n_addressbook_group_child_select_btnview = (ImageView) dialogview.findViewById(R.id.n_addressbook_group_child_select_btnview);
            n_addressbook_group_child_select_btnview.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.n_icon_addressbook_epr_group_select, this));
            n_dialog_layout.setSelected(true);
            ListView n_addressbook_epr_listview = (ListView) dialogview.findViewById(R.id.n_addressbook_epr_listview);
            // Created focusable so the popup takes touches and the back key while open.
            final PopupWindow popupWindow = new PopupWindow(dialogview, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            // A colour int with zero alpha, so the background is fully transparent; a PopupWindow
            // needs some background for outside touches to dismiss it.
            ColorDrawable cd = new ColorDrawable(0x000000);
            popupWindow.setBackgroundDrawable(cd);
            // The adapter reports the tapped EditSelectGroup as objects[0]; it becomes the
            // selection and the page label is updated through the outer reference, because a local
            // variable shadows the field here.
            AddressBookSelectGroupAdapter adapter = new AddressBookSelectGroupAdapter(this, groupRecords, new ExecuteCallback() {
                @Override
                public void callback(Object... objects) {
                    super.callback(objects);
                    selectGroup = (EditSelectGroup) objects[0];
                    ApplyPartInCotactsActivity.this.n_addressbook_group_name_textview.setText(selectGroup.getGroupName());
                    popupWindow.dismiss();
                }
            });
            n_addressbook_epr_listview.setAdapter(adapter);
            // The popup is attached through group_layout's window at the top edge, and the margin
            // set above puts the list under the row.
            popupWindow.showAtLocation(group_layout, Gravity.TOP, 0, 0);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();

            // A touch that reaches the popup's root view closes it; returning false leaves the
            // event unconsumed.
            dialogview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    popupWindow.dismiss();
                    return false;
                }
            });
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // iv_back is the id the title view's back control reports through
            // setBackClickLisntener.
            int viewId = v.getId();
            switch (viewId) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.n_submit_button:
                    // Checks run in order (name, phone, group), and the first failure shows a
                    // toast and sends nothing.
                    if (CommUtil.isEmpty(name_edittext.getText().toString())) {
                        JYTools.showToastAtTop(getActivity(), "请正确输入联系人名称！");
                    } else if (!CommUtil.isPhone(phone_edittext.getText().toString())) {
                        JYTools.showToastAtTop(getActivity(), "请输入正确的手机号码！");
                    } else if (selectGroup == null) {
                        JYTools.showToastAtTop(getActivity(), "分组加载中,请稍后");
                    } else {
                        applyContact(1);
                    }
                    break;
                case R.id.n_cancel_button:
                    // Rejection skips validation and sends status 2 with whatever group is
                    // selected, or "0" if none is.
                    applyContact(2);
                    break;
                case R.id.group_layout:
                    // Only location[1], the row's y position in the window, is used to place the
                    // popup.
                    int[] location = new int[2];
                    group_layout.getLocationInWindow(location);
                    showSelectGroup(location, n_addressbook_group_name_textview.getText().toString());
                    break;
            }
        }
    };

    /**
     * Sends the decision for the pending request: status 1 approves into selectGroup, status 2
     * rejects. The listener below finishes the activity on every success, error and exception
     * path, and hides the loading dialog in netFinish.
     */
    void applyContact(final int status) {
        JYNetRequest netRequest = new JYNetRequest("http://contacts-api.example/api/client?cmd=mobilePartInCotactApply", "GET");
        netRequest.isJsonData = false;
        netRequest.isShowLoading = true;
        netRequest.loadTitle = null;
        netRequest.loadContent = "请稍后";
        netRequest.requestParams.put("key", "YOUR_API_KEY");
        netRequest.requestParams.put("eprId", String.valueOf(currEpr.getId()));
        // "0" matches the id of the ungrouped entry that the group fetch appends.
        netRequest.requestParams.put("groupId", selectGroup != null ? (selectGroup.getGroupId() + "") : "0");
        netRequest.requestParams.put("username", name_edittext.getText().toString());
        netRequest.requestParams.put("partInApplyId", currAddressBean.getId());
        netRequest.requestParams.put("status", String.valueOf(status));

        netRequest.listener = new JYNetListener() {
            @Override
            public void netSuccess(JYNetEntity netEntity) {
                try {
                    JSONObject json = JSONObject.parseObject(netEntity.content);
                    String result = json.getString("result");
                    Log.e("TAG", "addContact CONTENT:" + netEntity.content);
                    // The server signals success with result "1"; any other value shows the
                    // server's msg and closes the screen.
                    if ("1".equals(result)) {
                        JYTools.showToastAtBottom(ApplyPartInCotactsActivity.this, "操作成功");
                        // Only an approval stores anything locally: the contact returned under
                        // "data" is converted, saved to the local database and announced through
                        // sendChange.
                        if (status == 1) {
                            JSONObject contact = json.getJSONObject("data");
                            AddressBookDBBean bean = convertToDBBook(contact);
                            bean.setDepName(selectGroup.getGroupName());
                            DBManager.getInstance().insertBean("AddressBookDBBean", bean);
                            sendChange();
                        }
                        // Sent for both approval and rejection, before the screen closes.
                        sendBroadcast(new Intent(AppovedActivity.APPLY_PARTINCOTACT_ACTION));
                        finish();
                    } else {
                        JYTools.showToastAtBottom(ApplyPartInCotactsActivity.this, json.getString("msg"));
                        finish();
                    }
                } catch (Exception e) {
                    JYTools.showToastAtBottom(ApplyPartInCotactsActivity.this, "操作异常");
                    LogUtil.w("addContact netSuccess exception: " + e.getMessage());
                    e.printStackTrace();
                    finish();
                }
            }

            @Override
            public void netException(Throwable error, String content) {
                // A network failure also closes the screen, so the user must reopen it to retry.
                JYTools.showToastAtBottom(ApplyPartInCotactsActivity.this, "操作异常,请检查您的网络");
                super.netException(error, content);
                LogUtil.w("addContact netException exception: " + error.getMessage() + "\n content:"
                        + content);
                finish();
            }

            @Override
            public void netFinish() {
                super.netFinish();
                // netFinish is where the loading dialog, shown because isShowLoading is true, is
                // hidden on every outcome.
                JYApplication.getInstance().hideLoadingDialog();
            }
        };
        JYNetUtils.postByAsync(netRequest);
    }

    /**
     * Loads the enterprise's groups into groupRecords and picks a default selection; a failure
     * here closes the screen, since nothing can be submitted without a group.
     */
    void mobileGetAllDeparts() {
        JYNetRequest netRequest = new JYNetRequest("http://contacts-api.example/api/client?cmd=mobileGetAllDeparts", "GET");
        netRequest.isJsonData = false;
        netRequest.isShowLoading = true;
        netRequest.loadTitle = null;
        netRequest.loadContent = "获取分组中,请稍后";
        netRequest.requestParams.put("key", "YOUR_API_KEY");
        netRequest.requestParams.put("eprId", String.valueOf(currEpr.getId()));
        netRequest.listener = new JYNetListener() {
            @Override
            public void netSuccess(JYNetEntity netEntity) {
                try {
                    JSONObject json = JSONObject.parseObject(netEntity.content);
                    String result = json.getString("result");
                    if ("1".equals(result)) {
                        // A fresh list replaces any earlier one, so a repeated fetch never
                        // duplicates entries.
                        groupRecords = new ArrayList<>();
                        List<AddressBookGroupBean> list = JSONArray.parseArray(json.getString("data"), AddressBookGroupBean.class);
                        if (list != null) {
                            for (AddressBookGroupBean b : list) {
                                // Groups with an empty name are skipped, and the id is narrowed to
                                // int by the cast.
                                if (!CommUtil.isEmpty(b.getDepName())) {
                                    EditSelectGroup vo = new EditSelectGroup((int) b.getId(), b.getDepName(), false, b.getChildCount());
                                    groupRecords.add(vo);
                                }
                            }
                        }
                        // The ungrouped entry with id 0 is always appended last: a reply of A, "",
                        // B gives A, B, 未分组.
                        groupRecords.add(new EditSelectGroup(0, "未分组", false, 0));
                        if (selectGroup == null) {
                            // The default is that trailing ungrouped entry, and a choice the user
                            // already made is kept.
                            selectGroup = groupRecords.get(groupRecords.size() - 1); // 最后一个
                        }
                    } else {
                        // A non-"1" result shows the server message and closes the screen.
                        JYTools.showToastAtBottom(ApplyPartInCotactsActivity.this, json.getString("msg"));
                        finish();
                    }
                } catch (Exception e) {
                    JYTools.showToastAtBottom(ApplyPartInCotactsActivity.this, "获取组异常");
                    LogUtil.w("mobileGetAllDeparts netSuccess exception: " + e.getMessage());
                    e.printStackTrace();
                    finish();
                }
            }

            @Override
            public void netException(Throwable error, String content) {
                JYTools.showToastAtBottom(ApplyPartInCotactsActivity.this, "获取组异常,请检查您的网络");
                super.netException(error, content);
                LogUtil.w("mobileGetAllDeparts netException exception: " + error.getMessage() + "\n content:"
                        + content);
                finish();
            }

            @Override
            public void netFinish() {
                super.netFinish();
                JYApplication.getInstance().hideLoadingDialog();
            }
        };
        JYNetUtils.postByAsync(netRequest);
    }

    /**
     * 将json格式对象转换为AddressBookDBBean
     */
    AddressBookDBBean convertToDBBook(JSONObject contact) {
        AddressBookDBBean bean = new AddressBookDBBean();
        // Counts the new member into the group, so a group with 4 children gives 5.
        bean.setChildCount(selectGroup.getChildCount() + 1);
        bean.setContactId(contact.getInteger("id"));
        bean.setContactManageType(contact.getInteger("manageType"));
        bean.setContactUserId(contact.getString("userId"));
        bean.setContactUserinitial(contact.getString("initial"));
        bean.setContactUserName(contact.getString("userName"));
        bean.setContactUserpinyin(contact.getString("pinyin"));
        bean.setContactUserstatu(contact.getString("statu"));
        // Ties the local row to the logged-in user, which convertToDBBook expects to be present.
        bean.setCurrUserId(JYApplication.getInstance().loginUserInfo().getUserId());
        bean.setDepName(selectGroup.getGroupName());
        bean.setEprId(currEpr.getId());
        // The group id and name come from the selection at submit time; with the default selection
        // they are 0 and the ungrouped name.
        bean.setGroupId(selectGroup.getGroupId());
        return bean;
    }

    /**
     * 发送通讯录改变的广播
     */
    void sendChange() {
        // Other screens listening for this action string are told that the local contacts changed.
        Intent it = new Intent("dyx.change.contact.action");
        sendBroadcast(it);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes this screen on resume while the application-wide exit flag is set.
        if (JYApplication.isExit) {
            finish();
        }
    }
}
