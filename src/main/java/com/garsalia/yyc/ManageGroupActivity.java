/*
 * Lists the contact groups stored in the local database and lets the user add, rename or delete
 * them through the server. onCreate shows a loading dialog and, after a short delay, sizes the
 * list, attaches GroupAdapter and reads the groups from DBManager. The add button and the
 * long-press menu open dialogs whose actions post to the server. On success a network callback
 * updates the database and sends message 0 to the handler, which reloads the list, broadcasts a
 * contacts-change intent and shows a toast. After each reload the groups field and the adapter's
 * list are the same object, so list positions index straight into groups.
 */
package com.garsalia.yyc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectInstance;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.frame.net.JYNetWorkUtil;
import com.garsalia.frame.view.JYMaxHeightListView;
import com.garsalia.yyc.bean.AddressGroup;
import com.garsalia.yyc.bean.ShowGroupBean;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.fragment.TitleFragment_Login;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 通讯分组管理窗口
 */
@SuppressLint("HandlerLeak")
public class ManageGroupActivity extends JYActivity {
    // 分组集合
    @InjectInstance
    private ArrayList<ShowGroupBean> groups;
    /**
     * Stays null until the delayed runnable in onCreate creates it, so anything that refreshes the
     * list must run after that runnable.
     */
    private GroupAdapter adapter;
    @InjectView(id = R.id.ll_content)
    private LinearLayout ll_content;
    @InjectView(id = R.id.lv_group, itemLongClick = "groupItemLongClick")
    private JYMaxHeightListView lv_group;
    @InjectView(id = R.id.btn_addGroup)
    private Button btn_addGroup;

    /**
     * These codes serve as the dialog type passed to showGroupDialog and as the what of GroupTask.
     * showGroupDialog acts only on ADD_GROUP and UPDATE_GROUP, and GroupTask acts only on
     * SElECT_GROUP.
     */
    public static final int UPDATE_GROUP = 4;
    public static final int ADD_GROUP = 5;
    public static final int DEL_GROUP = 6;
    public static final int SElECT_GROUP = 7;
    private TitleFragment_Login fragment;
    /**
     * Each showGroupDialog call creates a new one, and the positive button reads from this field,
     * so it always refers to the text box of the most recent dialog.
     */
    private EditText edt_group;
    private AlertDialog dialog = null;
    private DBManager dbManager;
    /**
     * Holds the type of the most recently opened group dialog, because the dialog's click listener
     * reads it at click time; it is -1 until a dialog is first shown.
     */
    private int type = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_managegroup);
        fragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        fragment.setTitleText(R.string.manageGroup);
        JYApplication.getInstance().showLoadingDialog("加载分组信息", "正在加载");
        // 等待主窗口加载完成后才开始加载数据
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 中间显示区最大高度
                int contentHeight = ll_content.getHeight(); // 全部内容高度
                int titleHeight = fragment.getTitleHeight();// 标题头高度
                int btnHeight = btn_addGroup.getHeight();// 按钮高度
                // For example, content 1200, title 100 and button 120 give 1200 - 100 - 120 - 150
                // = 830 pixels as the list's maximum height.
                lv_group.setListViewHeight(contentHeight - titleHeight - btnHeight - 150);
                adapter = new GroupAdapter();
                lv_group.setAdapter(adapter);
                // Must be set before selectGroups runs; the network callbacks also use this field
                // to write their changes.
                dbManager = DBManager.getInstance();
                selectGroups();
            }
        }, 100);
    }

    public class GroupAdapter extends BaseAdapter {
        // 显示数据
        private ArrayList<ShowGroupBean> list = new ArrayList<ShowGroupBean>();

        /**
         * Keeps the passed list reference rather than a copy, so after selectGroups the adapter
         * and the activity's groups field share one list.
         */
        public void refreshData(ArrayList<ShowGroupBean> listGroups) {
            list = listGroups;
            this.notifyDataSetChanged();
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
            // The row position doubles as the id, so ids follow the current order of the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShowGroupBean group = null;
            TextView tv_groupName;
            // A new row is inflated only when there is no view to recycle; its TextView is kept as
            // the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                View view = getLayoutInflater().inflate(R.layout.group_lv_item, null);
                tv_groupName = (TextView) view.findViewById(R.id.tv_groupName);
                tv_groupName.setTextColor(getResources().getColor(android.R.color.black));
                view.setTag(tv_groupName);
                convertView = view;
            } else {
                tv_groupName = (TextView) convertView.getTag();
            }
            group = list.get(position);
            // A group named Friends with a count of 3 displays as "Friends (3人)".
            tv_groupName.setText(new StringBuilder(String.valueOf(group.getGroupName())).append(" (")
                    .append(group.getGroupCount()).append("人)").toString());
            return convertView;
        }

    }

    /**
     * Reads groups from the database off the main thread while a progress dialog is shown. Only
     * SElECT_GROUP does any work; any other what just shows and dismisses the dialog.
     */
    class GroupTask extends AsyncTask<String, Integer, String> {
        ProgressDialog pdialog;
        int what = -1;
        Context context;
        DBManager dbManager;

        public GroupTask(Context context, int what) {
            this.context = context;
            this.what = what;
            dbManager = DBManager.getInstance();
        }

        @Override
        protected String doInBackground(String... params) {
            switch (what) {
            case SElECT_GROUP:
                // Assigns the activity's groups field from the background thread; doInBackground
                // always returns null, so onPostExecute ignores its result.
                groups = dbManager.selectGroups();
                break;
            default:
                break;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // pdialog is created in onPreExecute, which runs on the main thread before
            // doInBackground, so it is set by this point.
            pdialog.dismiss();
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            pdialog = ProgressDialog.show(context, "通讯分组加载", "  正在加载...   ");
        }

    }

    // 通讯组列表每一项长按事件
    public boolean groupItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The position matches the adapter row because selectGroups gives both the same list.
        final ShowGroupBean group = groups.get(position);
        if (group != null) {
            // A group whose serverId is zero or negative gets only a toast, so it can be neither
            // renamed nor deleted.
            if (group.getServerId() <= 0) {
                JYTools.showToastAtTop(getJYApplication(),
                        new StringBuilder(String.valueOf(group.getGroupName())).append("为系统分组,不可被编辑").toString());
            } else {
                String[] items = { "编辑分组", "删除分组" };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(group.getGroupName());
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which follows the order of items: 0 is edit, 1 is delete.
                        switch (which) {
                        case 0:
                            showGroupDialog(ManageGroupActivity.this, UPDATE_GROUP, group);
                            break;
                        case 1:
                            // Copied into a final local so the confirmation listener can use it;
                            // delGroup runs only if the user presses the positive button.
                            final int serverId = group.getServerId();
                            AlertDialog.Builder builder = new AlertDialog.Builder(ManageGroupActivity.this);
                            builder.setTitle("删除");
                            String deltips = String.format(getResources().getString(R.string.str_deltips),
                                    group.getGroupName());
                            builder.setMessage(deltips);
                            builder.setPositiveButton(R.string.btn_positive, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    delGroup(serverId);
                                }
                            });
                            // 取消事件
                            builder.setNegativeButton(R.string.btn_negative, null);
                            AlertDialog delDialog = builder.create();
                            // Touching outside cannot cancel the dialog, so it closes only through
                            // its buttons.
                            delDialog.setCanceledOnTouchOutside(false);
                            delDialog.show();
                            break;

                        default:
                            break;
                        }
                        // The choice dialog is dismissed after the follow-up dialog has already
                        // been shown.
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.btn_negative, null);
                AlertDialog choiceDialog = builder.create();
                choiceDialog.setCanceledOnTouchOutside(false);
                choiceDialog.show();
            }
        }
        // Returns false whatever happened above.
        return false;
    }

    // 添加通讯组
    public void addGroup(View v) {
        showGroupDialog(this, ADD_GROUP, null);
    }

    // 删除通讯组
    public void delGroup(final int serverId) {
        // When the network check fails, nothing is sent and no message is shown.
        if (JYNetWorkUtil.isNetworkAvailable()) {
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            // The id is sent as text, for example 12 becomes "12".
            list.add(new BasicNameValuePair("groupId", new StringBuilder().append(serverId).toString()));
            JYNetUtils.postByAsyncWithJson("http://groups.example/api/client?cmd=delGroup",
                    list, new JYNetListener() {
                        @Override
                        public void netSuccess(JYNetEntity netEntity) {
                            // The local row is removed only after the server reports success;
                            // message 0 then reloads the list on the handler's thread.
                            dbManager.deleteGroupByServerId(new StringBuilder().append(serverId).toString());
                            handler.sendEmptyMessage(0);
                        }
                    });
        }
    }

    // 修改通讯组名
    public void updateGroup(final ShowGroupBean group) {
        if (JYNetWorkUtil.isNetworkAvailable()) {
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("groupId", new StringBuilder().append(group.getServerId()).toString()));
            // Read now, while the bean still holds the new name. Right after this call
            // showGroupDialog restores the old name, and the callback writes this value back only
            // once the server confirms.
            final String groupName = group.getGroupName();
            list.add(new BasicNameValuePair("groupName", groupName));
            JYNetUtils.postByAsyncWithJson("http://groups.example/api/client?cmd=modifyGroup", list,
                    new JYNetListener() { // 修改分组
                        @Override
                        public void netSuccess(JYNetEntity netEntity) {
                            group.setGroupName(groupName);
                            // The database row is matched by the bean's server id and takes the
                            // confirmed name.
                            dbManager.updateGroupByServerId(group);
                            handler.sendEmptyMessage(0);
                        }
                    });
        }
    }

    // 添加通讯组
    public void addGroup(final String groupName) {
        if (JYNetWorkUtil.isNetworkAvailable()) {
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("groupName", new StringBuilder().append(groupName).toString()));
            JYNetUtils.postByAsyncWithJson("http://groups.example/api/client?cmd=addGroup",
                    list, new JYNetListener() { // 增加分组
                        @Override
                        public void netSuccess(JYNetEntity netEntity) {
                            try {
                                // The server-assigned id comes from the response field groupId and
                                // is stored together with the entered name.
                                int serverId = netEntity.jsonObject.getInt("groupId");
                                dbManager.replaceAddressGroup(new AddressGroup(serverId, groupName));
                                handler.sendEmptyMessage(0);
                            } catch (JSONException e) {
                                // If groupId is missing or is not an integer, the stack trace is
                                // printed and no reload message is sent, so the list keeps its old
                                // contents.
                                e.printStackTrace();
                            }

                        }
                    });
        }
    }

    public void back(View v) {
        finish();
    }

    // 添加或修改通讯组名
    public void showGroupDialog(Context context, int type, final ShowGroupBean group) {
        edt_group = new EditText(context);
        // Limits the group name to 9 characters.
        InputFilter[] filters = { new InputFilter.LengthFilter(9) };
        edt_group.setFilters(filters);
        edt_group.setHint(R.string.str_inputGroupName);
        // The box is prefilled only when renaming an existing group; adding starts empty.
        if (group != null) {
            if (type == ManageGroupActivity.UPDATE_GROUP) {
                edt_group.setText(group.getGroupName());
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        switch (type) {
        case ADD_GROUP:
            builder.setTitle(R.string.str_addGroup);
            break;
        case UPDATE_GROUP:
            builder.setTitle(R.string.str_updateGroup);
            break;
        default:
            break;
        }
        builder.setView(edt_group);
        builder.setPositiveButton(R.string.btn_positive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // An empty name does nothing, though the dialog still closes as usual for a
                // positive button.
                String newGroupName = edt_group.getText().toString();
                if (!TextUtils.isEmpty(newGroupName)) {
                    // Reads the field assigned just before show, not the method parameter; group
                    // is used only in the update case and must be non-null there.
                    switch (ManageGroupActivity.this.type) {
                    case ADD_GROUP:
                        addGroup(newGroupName);
                        break;
                    case UPDATE_GROUP:
                        // The new name is set on the listed bean only while updateGroup builds the
                        // request; updateGroup sets it again once the server confirms.
                        String oldGroupName = group.getGroupName();
                        group.setGroupName(newGroupName);
                        updateGroup(group);
                        group.setGroupName(oldGroupName);
                        break;
                    default:
                        break;
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.btn_negative, null);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Stored before show, so the listener sees this dialog's type even if an earlier dialog
        // set another one.
        this.type = type;
        dialog.show();
    }

    // 从数据库查询通讯组
    private void selectGroups() {
        // Runs the query on the calling thread, which here is always the main thread: the onCreate
        // runnable or the handler.
        groups = dbManager.selectGroups();
        // Closes the loading dialog opened in onCreate; later reloads call it again.
        JYApplication.getInstance().hideLoadingDialog();
        adapter.refreshData(groups);
    }

    /**
     * Created during activity construction, which happens on the main thread, so handleMessage
     * runs there even when network callbacks send from another thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                selectGroups();
                // 通讯录更新
                Intent it = new Intent("com.jy.yyc.contactsChange");
                sendBroadcast(it);
                JYTools.showToastAtTop(JYApplication.getInstance(), "操作成功!");
                break;
            default:
                break;
            }
        }
    };

}
