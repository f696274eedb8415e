/*
 * Runs in one of two modes chosen by the "type" intent extra: deleting contacts from a single
 * list, or importing contacts picked from company or device lists under tabs. The content
 * fragments and the handlers here share the static selection collections in LoadAddressBookUtils,
 * which onCreate resets and dealContacts, delContacts and importContacts read. The submit button
 * leads either to a confirmed delete request or to a group-choice dialog and then an import
 * request. Import results reach mHandler, which may resync the address book before a result dialog
 * whose dismissal finishes the activity.
 */
package com.garsalia.yyc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.frame.view.JYLoadingDialog;
import com.garsalia.frame.view.TitleTabView;
import com.garsalia.yyc.bean.EprInfoBean;
import com.garsalia.yyc.bean.ShowContactsBean;
import com.garsalia.yyc.bean.ShowGroupBean;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.fragment.BookExpandableFragment;
import com.garsalia.yyc.fragment.BookListFragment;
import com.garsalia.yyc.fragment.TitleFragment_Login;
import com.garsalia.yyc.syncaddressbook.SyncAddressBookHelper;
import com.garsalia.yyc.util.LoadAddressBookUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 导入通讯录
 * 
 */
@SuppressLint("HandlerLeak")
public class ImportContactsActivity extends JYActivity {
    /**
     * Message codes for mHandler: IMPORT_FINISH carries the success count in arg1 and the server
     * text in obj, while IMPORT_ERROR and LOAD_ERROR carry nothing.
     */
    protected final static int LOAD_FINISH = 1;
    protected final static int IMPORT_FINISH = 2;
    protected final static int IMPORT_ERROR = 3;
    protected final static int LOAD_ERROR = -1;
    /**
     * Expected values of the "type" extra. Any other value leaves the title and tab listener
     * unset, and initAddressBook still takes the import branch.
     */
    public static final int DEL_CONTACTS = 10;
    public static final int IMPORT_CONTACTS = 11;
    private int type = -1;
    private Dialog choiceGroupDialog;
    private JYLoadingDialog importContactBar;
    private ArrayList<ShowGroupBean> groups;
    @InjectView(id = R.id.titleTabview)
    private TitleTabView titleTabview;
    @InjectView(id = R.id.spinner)
    private Spinner spinner;
    private EprInfoBean eprInfo;
    /**
     * Set when there are zero or one companies, so returning to the company tab does not show the
     * spinner again.
     */
    private boolean isHideSpinner;
    /**
     * Passed to every fragment's setCheckMode. showNumberType applies to the import lists, while
     * the delete list passes 113 instead.
     */
    private int maxChoiceCount = 100;
    private int showNumberType = 112;
    
    /**
     * 
     * tab点击事件
     * 
     */
    TitleTabView.OnTabClickListener tabClickListener = new TitleTabView.OnTabClickListener() {
        @Override
        public void OnTabClick(int position, String tabName) {
            // The spinner is hidden on every tab click and shown again only on the company tab
            // when more than one company exists.
            hideView(spinner);
            if ("本单位联系人".equals(tabName)) {
                if (!isHideSpinner) {
                    showView(spinner);
                }
                showEprInfo(tabName);
            } else if ("本机通讯录".equals(tabName)) {
                // Each click builds a new device-list fragment and replaces whatever is in
                // layout_content, so earlier fragment instances are not reused.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                BookListFragment phoneListFragment = new BookListFragment();
                phoneListFragment.setAddressType(103, -1, true);
                phoneListFragment.setCheckMode(maxChoiceCount, showNumberType);
                ft.replace(R.id.layout_content, phoneListFragment, tabName);
                ft.commit();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_contacts);

        // The title fragment is looked up from the layout here because the title text and the
        // submit button are set on it below.
        TitleFragment_Login fragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(
                R.id.title_fragment);
        // Fresh selection holders are created on every onCreate, so picks from an earlier screen
        // never reach dealContacts.
        LoadAddressBookUtils.selectedMap = new HashMap<String, ShowContactsBean>();
        LoadAddressBookUtils.selectedGroup = new SparseArray<ShowGroupBean>();
        LoadAddressBookUtils.allCheckSet = new HashSet<String>();

        // Without the extra, type keeps its default of -1.
        type = getIntent().getIntExtra("type", type);
        if (type == DEL_CONTACTS) {
            fragment.setTitleText("删除联系人");
            titleTabview.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
        } else if (type == IMPORT_CONTACTS) {
            fragment.setTitleText("导入联系人");
            titleTabview.setOnTabClickListener(tabClickListener);
        }

        // This must come after type is read, because it branches on type to choose between the
        // delete list and the company setup.
        initAddressBook();

        fragment.showSubmitBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All submit handling goes through dealContacts, which checks the selection before
                // any dialog or request.
                dealContacts();
            }
        });
    }

    private void initAddressBook() {
        if (type == DEL_CONTACTS) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            BookListFragment phoneListFragment = new BookListFragment();
            // Delete mode shows a single list with its own address type and number type, and no
            // tabs or spinner.
            phoneListFragment.setAddressType(102, -1, true);
            phoneListFragment.setCheckMode(maxChoiceCount, 113);
            ft.replace(R.id.layout_content, phoneListFragment, "导入联系人");
            ft.commit();
        } else {
            initEprList();
        }
    }

    /**
     * 
     * 初始化 单位信息 如果只有一个单位 隐藏 spingerview 并显示 默认界面
     * 
     */
    private void initEprList() {
        // The companies come from the local database, and the first one becomes the default shown
        // right away.
        final List<EprInfoBean> eprInfos = DBManager.getInstance().selAllEprInfos();
        // With no companies, eprInfo stays null and showEprInfo shows no list.
        if (eprInfos.size() == 0) {
            hideView(spinner);
            isHideSpinner = true;
        } else {
            eprInfo = eprInfos.get(0);
            showEprInfo("本单位联系人");
            if (eprInfos.size() == 1) {
                hideView(spinner);
                isHideSpinner = true;
            } else {
                // The adapter is filled in the same order as eprInfos, so a spinner position
                // indexes the matching company directly.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item);
                for (EprInfoBean eprInfoBean : eprInfos) {
                    adapter.add(eprInfoBean.getCompanyName());
                }
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Changing the selected company rebuilds the company fragment for that
                        // company.
                        eprInfo = eprInfos.get(position);
                        showEprInfo("本单位联系人");
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        }
    }

    public void showEprInfo(String tabName) {
        if (eprInfo != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Company showType picks the fragment: 2 gives the expandable fragment, and any other
            // value gives the flat list, whose third setAddressType argument is true only when
            // showType is 0.
            if (eprInfo.getShowType() == 2) {
                BookExpandableFragment epr = new BookExpandableFragment();
                epr.setAddressType(101, eprInfo.getEprId());
                epr.setCheckMode(maxChoiceCount, showNumberType);
                ft.replace(R.id.layout_content, epr, tabName);
            } else {
                BookListFragment phoneListFragment = new BookListFragment();
                phoneListFragment.setAddressType(101, eprInfo.getEprId(), eprInfo
                        .getShowType() == 0);
                phoneListFragment.setCheckMode(maxChoiceCount, showNumberType);
                ft.replace(R.id.layout_content, phoneListFragment, tabName);
            }
            ft.commit();
        } else {
            // Without a company, any fragment already in layout_content is removed, so the area is
            // left empty.
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.layout_content);
            if (current != null) {
                getSupportFragmentManager().beginTransaction().remove(current).commit();
            }
        }
    }

    /**
     * 
     * 导入完成提示信息
     * 
     * @param msg
     */
    private void showDialog(String msg) {
        // The single positive button has no listener of its own, because closing the dialog by any
        // means runs the dismiss listener below.
        Dialog alertDialog = new AlertDialog.Builder(this).setTitle("导入结果").setMessage(msg)
                .setPositiveButton("确定", null).create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal ends the activity with the custom transition, so a result dialog is
                // always the last step of a finished import.
                finish();
                overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
            }
        });
        alertDialog.show();
    }

    /**
     * Both modes stop with a top toast when nothing is selected. Delete asks for confirmation
     * first, while import goes straight to the group chooser.
     */
    private void dealContacts() {
        if (type == DEL_CONTACTS) {
            if (LoadAddressBookUtils.selectedMap == null || LoadAddressBookUtils.selectedMap.size() == 0) {
                JYTools.showToastAtTop(this, "请先选择要删除的联系人!");
            } else {
                // 显示对话框
                new AlertDialog.Builder(this).setMessage("是否删除?")
                        .setPositiveButton(getResources().getString(R.string.btn_positive), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                delContacts();
                            }
                        }).setNegativeButton(getResources().getString(R.string.btn_negative), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
            }
        } else {
            if (LoadAddressBookUtils.selectedMap == null || LoadAddressBookUtils.selectedMap.size() == 0) {
                JYTools.showToastAtTop(this, "请先选择要导入的联系人!");
            } else {
                importContacts();
            }
        }
    }

    private void delContacts() {

        // Builds a comma-joined list of server ids. For example, ids 5 and 9 give "5,9" after the
        // trailing comma is removed.
        final StringBuilder sb = new StringBuilder();
        Iterator<Entry<String, ShowContactsBean>> iter = LoadAddressBookUtils.selectedMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ShowContactsBean> entry = (Map.Entry<String, ShowContactsBean>) iter.next();
            System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
            sb.append(entry.getValue().getServerId());
            sb.append(",");
        }
        // Removing the last character relies on the map being non-empty, which dealContacts checks
        // before the confirm dialog can call this method.
        sb.deleteCharAt(sb.length() - 1);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ids", sb.toString()));
        JYNetUtils.postByAsyncWithJson("http://api.example/api/client?cmd=delContact", pairs,
                new JYNetListener() {
                    @Override
                    public void netSuccess(JYNetEntity netEntity) {
                    	DBManager dbManager = DBManager.getInstance();
                    	// The same joined id string is passed to the local database delete,
                    	// keeping the local copy in step with the server.
                    	dbManager.deleteCustomer(sb.toString());
                    	// Broadcasting this action lets other components holding contact lists
                    	// refresh after the delete.
                    	Intent intent = new Intent("com.jy.yyc.contactsChange");
                		sendBroadcast(intent);
                        finish();
                        JYTools.showToastAtTop(getApplicationContext(),"删除成功!");
                    }

                });
    }

    /**
     * 
     * 导入联系人
     * 
     */
    private void importContacts() {
        // The groups are kept in a field so the item click listener indexes the same list the
        // adapter displays.
        groups = DBManager.getInstance().selectGroups();
        GroupAdapter adapter = new GroupAdapter();
        choiceGroupDialog = new Dialog(this, R.style.Style_Dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_checkgroup, null);
        final ListView lv_group = (ListView) view.findViewById(R.id.lv_group);
        final EditText edt_groupName = (EditText) view.findViewById(R.id.edt_groupName);
        Button btn_choose = (Button) view.findViewById(R.id.btn_choose);

        lv_group.setAdapter(adapter);
        adapter.refresh(groups);

        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShowGroupBean group = groups.get(position);
                // Choosing an existing group sends that group's server id with no group name.
                importContacts(group.getServerId(), null);
                choiceGroupDialog.dismiss();
            }
        });

        btn_choose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String groupName = edt_groupName.getText().toString();
                // A typed name sends the marker -2 with the name, which importContacts turns into
                // groupId 0 plus the name. An empty field sends groupId 0 with an empty name.
                if (!TextUtils.isEmpty(groupName)) {
                    importContacts(-2, groupName);
                    choiceGroupDialog.dismiss();
                } else {
                    // 未分组
                    importContacts(0, null);
                    choiceGroupDialog.dismiss();
                }

            }
        });

        choiceGroupDialog.setContentView(view);
        choiceGroupDialog.show();
    }

    private void importContacts(int groupId, String groupName) {
        // The loading dialog opened here is closed only by mHandler, in each import outcome.
        importContactBar = JYLoadingDialog.showLoadingDialog(this, "正在导入联系人", "正在导入,请稍后", false, true,
                null);
        if (TextUtils.isEmpty(groupName)) {
            groupName = "";
        }
        // The -2 marker only separates a new named group from the ungrouped choice in the call,
        // and the request always carries 0 in that case.
        if (groupId == -2) {
            groupId = 0;
        }
        // Each selected entry becomes an object with "name" from the bean and "mobile" from the
        // map key, so the keys of selectedMap are the phone numbers.
        JSONArray dataList = new JSONArray();
        try {
            Iterator<Entry<String, ShowContactsBean>> iter = LoadAddressBookUtils.selectedMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, ShowContactsBean> entry = (Map.Entry<String, ShowContactsBean>) iter.next();
                JYLog.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("name", entry.getValue().getName());
                jsonObj.put("mobile", entry.getKey());
                dataList.put(jsonObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("groupName", groupName));
        pairs.add(new BasicNameValuePair("groupId", groupId + ""));
        pairs.add(new BasicNameValuePair("dataList", dataList.toString()));

        // The callback does not touch views itself. It hands results to mHandler, which was
        // created on the activity's thread and runs the dialog work there.
        JYNetUtils.postByAsyncBackgroundWithJson("http://api.example/api/client?cmd=inputContact",
                pairs, new JYNetListener() {
                    @Override
                    public void netSuccess(JYNetEntity netEntity) {
                        if (netEntity.jsonObject != null) {
                            try {
                                // A missing "successCount" or "msg" key throws, and that throw is
                                // reported as IMPORT_ERROR just like a null JSON body.
                                int successCount = netEntity.jsonObject.getInt("successCount");
                                Message message = mHandler.obtainMessage(IMPORT_FINISH, successCount, 0,
                                        netEntity.jsonObject.getString("msg"));
                                mHandler.sendMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                                mHandler.sendEmptyMessage(IMPORT_ERROR);
                            }
                        } else {
                            mHandler.sendEmptyMessage(IMPORT_ERROR);
                        }
                    }
                });
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case LOAD_ERROR:
                // A load failure shows the string resource through JYTools.showAppMsg, with 5 as
                // the second argument.
                JYTools.showAppMsg(getResources().getText(R.string.phone_address_error), 5);
                break;
            case IMPORT_FINISH:
                final int successCount = msg.arg1;
                final String text;
                // The server text is shown when present, with a fixed completion text as the
                // fallback.
                if (msg.obj != null) {
                    text = (String) msg.obj;
                } else {
                    text = "导入完成!";
                }
                // When at least one contact was imported, the address book is reloaded first.
                // Dismissing the loading dialog, broadcasting the change and showing the result
                // all wait for loadFinish.
                if (successCount > 0) {
                    SyncAddressBookHelper syncAddressBookHelper = new SyncAddressBookHelper(ImportContactsActivity.this,
                            new SyncAddressBookHelper.OnLoadFinishListener() {

                                @Override
                                public void loadFinish() {
                                	if (importContactBar != null && importContactBar.isShowing()) {
                                        importContactBar.dismiss();
                                    }
                            		Intent intent = new Intent("com.jy.yyc.contactsChange");
                            		sendBroadcast(intent);
                                	showDialog(text);
                                }
                            });
                    // Loading starts only after the listener above is attached, so loadFinish is
                    // the single place the import flow resumes.
                    syncAddressBookHelper.loadContact(false);
                } else {
                    // With zero successes, no reload or broadcast happens, and the result dialog
                    // appears at once.
                    if (importContactBar != null && importContactBar.isShowing()) {
                        importContactBar.dismiss();
                    }
                    showDialog(text);
                }
                break;
            // On error, the activity closes without a result dialog and only shows a toast.
            case IMPORT_ERROR:
                if (importContactBar != null && importContactBar.isShowing()) {
                    importContactBar.dismiss();
                }
                finish();
                JYTools.showToastAtTop(ImportContactsActivity.this, "导入完成");
                break;
            }
        }
    };

    /**
     * Lists the groups in the choice dialog. refresh keeps the caller's list reference rather than
     * copying it, so importContacts and the adapter index the same entries.
     */
    public class GroupAdapter extends BaseAdapter {

        private List<ShowGroupBean> list = new ArrayList<ShowGroupBean>();

        public void refresh(List<ShowGroupBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Items have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            TextView tv_groupName;
            // New rows store their TextView in the view tag, so recycled rows skip findViewById.
            // The black text colour is set only at inflation and only in import mode.
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.group_lv_item, null);
                tv_groupName = (TextView) view.findViewById(R.id.tv_groupName);
                if (type == IMPORT_CONTACTS) {
                    tv_groupName.setTextColor(getResources().getColor(android.R.color.black));
                }
                view.setTag(tv_groupName);
            } else {
                view = convertView;
                tv_groupName = (TextView) view.getTag();
            }
            ShowGroupBean group = list.get(position);
            tv_groupName.setText(group.getGroupName());
            return view;
        }
    }
}
