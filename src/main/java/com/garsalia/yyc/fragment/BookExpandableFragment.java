/*
 * Shows an address book as an expandable list of groups read from the local database. Each group's
 * contacts are fetched on a background thread the first time the group is clicked, then cached by
 * group position. A main-thread handler receives these contact lists and also search results, and
 * refreshes the matching adapter. Typing in the search box shows a flat result list; tapping a
 * result either toggles its selection in check mode or opens a contact detail screen, and a pinned
 * header mirrors the group at the top of the list while scrolling.
 */
package com.garsalia.yyc.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.view.JYLoadingDialog;
import com.garsalia.yyc.ContactDetailActivity;
import com.garsalia.yyc.R;
import com.garsalia.yyc.adapter.AddressBookAdapter;
import com.garsalia.yyc.adapter.BookExpandableAdapter;
import com.garsalia.yyc.bean.ShowContactsBean;
import com.garsalia.yyc.bean.ShowGroupBean;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.util.LoadAddressBookUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Lint's HandlerLeak check is silenced because the handler below is an anonymous inner class that
 * keeps a reference to this fragment.
 */
@SuppressLint("HandlerLeak")
public class BookExpandableFragment extends JYFragment{

    @InjectView(id = R.id.elv_addressboook)
    private ExpandableListView elv_addressboook;

    /**
     * Overlay header pinned above the list; onScroll fills it with the top group's name and count
     * and shifts it upward by changing its top margin.
     */
    @InjectView(id = R.id.topGroup)
    private View topGroup;

    @InjectView(id = R.id.groupName)
    private TextView tv_groupName;

    @InjectView(id = R.id.groupCount)
    private TextView tv_groupCount;

    @InjectView(id = R.id.lv_search)
    private ListView lv_search;

    @InjectView(id = R.id.edt_search)
    private EditText edt_search;

    private BookExpandableAdapter mAdapter;

    private JYLoadingDialog mLoadingDialog;

    // 用来记录组头View的高度
    private int indicatorGroupHeight;

    /**
     * Position of the group the pinned header belongs to; -1 means none yet, and onScroll leaves
     * the header's margin untouched while it stays -1.
     */
    private int indicatorGroupId = -1;

    /**
     * onScroll shows the pinned header only while this is above zero and hides it when it is zero.
     */
    private int count_expand = 0;

    private ArrayList<ShowGroupBean> mGroupList;

    /**
     * Contacts cached per group position; a null entry means that group has not been loaded yet,
     * which the group click listener uses to choose between loading and toggling.
     */
    private SparseArray<ArrayList<ShowContactsBean>> mChildList;

    private AddressBookAdapter mSearchAdapter;

    private ArrayList<ShowContactsBean> mSearchContact = new ArrayList<ShowContactsBean>();

    private boolean isCallBack;

    private boolean isCheck;
    private int maxChoiceCount;

    private int showNumberType = 112;
    private int bookType = 101;
    private int eprId = -1;
    private LoadAddressBookUtils loadUtils;

    /**
     * Sent by the loader thread with the group position in arg1 and the contact list in obj.
     */
    private static final int LOAD_CHILD_FINISH = 0xC9;// 根据群组加载出收件人名单

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setGroupClick must run before loadGroupList, because it assigns an empty list to
        // mGroupList; in the reverse order, the list read from the database would be overwritten.
        View view = setContentView(R.layout.book_expandable_layout);
        setGroupClick();
        loadGroupList();
        // Built from bookType, eprId and isCallBack, so setAddressType has to be called before the
        // view is created for those values to take effect; the handler passed in is the one
        // declared below.
        loadUtils = new LoadAddressBookUtils(getActivity(), bookType, eprId, "", handler);
        loadUtils.setCallBackMode(isCallBack);
        // isCheck is read here and in the search adapter, so setCheckMode must also come before
        // onCreateView.
        mAdapter = new BookExpandableAdapter(getActivity(), isCheck, this);
        mAdapter.refreshGroupList(mGroupList);
        mAdapter.setShowNumberType(showNumberType);
        elv_addressboook.setAdapter(mAdapter);

        mSearchAdapter = new AddressBookAdapter(getActivity(), mSearchContact, isCheck, isCallBack);
        mSearchAdapter.setShowNumberType(showNumberType);
        lv_search.setAdapter(mSearchAdapter);

        edt_search.addTextChangedListener(textWatcher);
        JYTools.addCleanIcon(getActivity(), edt_search);

        lv_search.setOnItemClickListener(lvOnItemClickListener);
        return view;
    }

    private void loadGroupList() {
        // Replaces the list created in setGroupClick with the groups for eprId.
        mGroupList = DBManager.getInstance().selAllOffice(eprId , isCallBack);
    }

    public void setAddressType(int bookType, int eprId) {
        // Defaults to non-callback mode.
        setAddressType(bookType, eprId, false);
    }

    public void setAddressType(int bookType, int eprId, boolean isCallBack) {
        this.isCallBack = isCallBack;
        this.bookType = bookType;
        this.eprId = eprId;
    }

    public void setCheckMode(int maxChoiceCount, int showNumberType) {
        isCheck = true;
        this.maxChoiceCount = maxChoiceCount;
        this.showNumberType = showNumberType;
    }

    private void loadContactsList(final int groupPosition) {
        // Reuses a dialog that is already showing, so rapid clicks on several groups do not stack
        // dialogs.
        if (mLoadingDialog == null || !mLoadingDialog.isShowing())
            mLoadingDialog = JYLoadingDialog.showLoadingDialog("", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; only the handler touches views and the child cache,
                // which keeps all UI updates on the main thread.
                ArrayList<ShowContactsBean> children = DBManager.getInstance().selContactByDepId(eprId, mGroupList.get(groupPosition).getServerId(), isCallBack);
                handler.sendMessage(handler.obtainMessage(LOAD_CHILD_FINISH, groupPosition, 0, children));
            }
        }).start();
    }

    public ArrayList<ShowContactsBean> loadContactsByGroup(int groupPosition) {
        // Runs on the caller's thread and always passes false for the callback flag, unlike
        // loadContactsList, which passes isCallBack.
        return DBManager.getInstance().selContactByDepId(eprId, mGroupList.get(groupPosition).getServerId() , false);
    }

    void setGroupClick() {
        mGroupList = new ArrayList<ShowGroupBean>();
        mChildList = new SparseArray<ArrayList<ShowContactsBean>>();
        // 当上下滑动的时候
        elv_addressboook.setOnScrollListener(mScrollListener);
        elv_addressboook.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true below suppresses the list's own expand and collapse. The first
                // click on a group starts an asynchronous load, and the handler expands the group
                // when the load ends. Later clicks toggle it here directly from the cache.
                if (mChildList.get(groupPosition) == null) {
                    loadContactsList(groupPosition);
                } else {
                    setELVGroup(parent, groupPosition);
                }
                return true;
            }
        });
        // 顶部分块点击事件
        topGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the header, collapses the group it was showing and scrolls that group's
                // row back to the top.
                topGroup.setVisibility(View.GONE);
                elv_addressboook.collapseGroup(indicatorGroupId);
                elv_addressboook.setSelectedGroup(indicatorGroupId);
            }
        });
    }

    public void setELVGroup(ExpandableListView parent, int groupPosition) {
        // Expanding also scrolls the group to the top, which brings its rows into view.
        if (parent.isGroupExpanded(groupPosition)) {
            elv_addressboook.collapseGroup(groupPosition);
        } else {
            elv_addressboook.expandGroup(groupPosition);
            elv_addressboook.setSelectedGroup(groupPosition);
        }
        //记录展开的分组的位置
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            if (parent.isGroupExpanded(i)) {
                count_expand = i + 1;
                break;
            } else {
                count_expand = 0;
            }
        }
        count_expand=1;
        // Makes the clicked group the one the pinned header follows.
        indicatorGroupId = groupPosition;
    }

    // 滑动的时候处理
    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 如果滑到首行，就把组头隐藏起来
            if (firstVisibleItem == 0) {
                topGroup.setVisibility(View.GONE);
            }
            // pointToPosition 返回的是 整个ExpandableListview 可显示的item的位置
            int npos = view.pointToPosition(0, 0);
            if (npos != AbsListView.INVALID_POSITION) {// 就是你现在想要滑动的position

                // 这里的position包括group 和 item
                long pos = elv_addressboook.getExpandableListPosition(npos);
                // 根据上面的代码 pos这时候就是指定的group或者item的位置了
                // 分别得到两者的位置
                int childPos = ExpandableListView.getPackedPositionChild(pos);
                // For example, if the top row is the third child of group 2, childPos is 2 and
                // groupPos is 2; for a group row itself, childPos is -1.
                int groupPos = ExpandableListView.getPackedPositionGroup(pos);

                // 当childPos 为 -1 的时候，说明获取的是组位置
                if (childPos == -1) {
                    // 获取到指定的组视图
                    View groupView = elv_addressboook.getChildAt(npos - elv_addressboook.getFirstVisiblePosition());
                    // The header height is measured only when a group row is at the top and reused
                    // for child rows; until it is known (zero), the method returns early.
                    indicatorGroupHeight = groupView.getHeight();
                }
                // 组头高度还未取得时不处理
                if (indicatorGroupHeight == 0) {
                    return;
                }

                if (count_expand > 0) {
                    indicatorGroupId = groupPos;

                    ShowGroupBean groupBean = mGroupList.get(groupPos);

                    tv_groupName.setText(groupBean.getGroupName());
                    // The count is shown in parentheses, e.g. a group of 5 contacts shows "(5)".
                    tv_groupCount.setText("(" + groupBean.getGroupCount() + ")");

                    if (indicatorGroupId == groupPos) {
                        if (elv_addressboook.isGroupExpanded(groupPos)) {
                            // The header is shown only while the group at the top is expanded, so
                            // a collapsed group row is not duplicated by the overlay.
                            topGroup.setVisibility(View.VISIBLE);
                        } else {
                            topGroup.setVisibility(View.GONE);
                        }
                    } else {
                        topGroup.setVisibility(View.GONE);
                    }
                }
                if (count_expand == 0) {
                    topGroup.setVisibility(View.GONE);
                }
            }
            if (indicatorGroupId != -1) {
                int showHeight = getHeight();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topGroup.getLayoutParams();
                // getHeight returns the full height unless the next group's row already lies under
                // the header. With a height of 60 and the next group row starting at y=40, the
                // margin becomes -20, so the header slides up 20 pixels and makes room for the
                // incoming group.
                layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
                topGroup.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    };

    private int getHeight() {
        int showHeight = indicatorGroupHeight;
        // Looks at the row just below the header's bottom edge to see whether another group has
        // reached it.
        int nEndPos = elv_addressboook.pointToPosition(0, indicatorGroupHeight);
        if (nEndPos != AdapterView.INVALID_POSITION) {
            long pos = elv_addressboook.getExpandableListPosition(nEndPos);
            int groupPos = ExpandableListView.getPackedPositionGroup(pos);
            if (groupPos != indicatorGroupId) {
                View viewNext = elv_addressboook.getChildAt(nEndPos - elv_addressboook.getFirstVisiblePosition());
                // The top of that row becomes the visible part of the header; if no valid row is
                // there, or it belongs to the same group, the full height is kept.
                showHeight = viewNext.getTop();
            }
        }
        return showHeight;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 124:
                    // Replaces the search results. mSearchContact is reassigned before the adapter
                    // refresh so that click positions index the same list the adapter shows.
                    mSearchContact = (ArrayList<ShowContactsBean>) msg.obj;
                    mSearchAdapter.refreshContacts(mSearchContact);
                    break;
                case LOAD_CHILD_FINISH:
                    if (mLoadingDialog != null && mLoadingDialog.isShowing())
                        mLoadingDialog.dismiss();
                    int groupPosition = msg.arg1;
                    // Caches the list by group position, so later clicks on that group toggle it
                    // without going back to the database.
                    mChildList.put(groupPosition, (ArrayList<ShowContactsBean>) msg.obj);
                    mAdapter.refreshChildList(mChildList);
                    // Sets count_expand and indicatorGroupId the same way as setELVGroup, so the
                    // pinned header follows the group just loaded.
                    count_expand=1;
                    elv_addressboook.expandGroup(groupPosition);
                    elv_addressboook.setSelectedGroup(groupPosition);
                    indicatorGroupId = groupPosition;
                    break;
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener lvOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In callback mode, taps on search results do nothing here.
            if (!isCallBack) {
                if (isCheck) {
                    ShowContactsBean bean = mSearchContact.get(position);
                    // In check mode, the number chosen through showNumberType identifies the
                    // contact when its selection is toggled in the search adapter.
                    String showNumber = LoadAddressBookUtils.getShowNumber(showNumberType, bean,false);
                    mSearchAdapter.selectItem(showNumber, bean);
                } else {
                    Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
                    // The detail screen receives the contact and the book type under these extra
                    // keys.
                    intent.putExtra("showContactsBean", (Serializable) mSearchContact.get(position));
                    intent.putExtra("bookType", bookType);
                    getActivity().startActivity(intent);
                }
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the box empties and hides the result list instead of searching for an empty
            // string.
            if (TextUtils.isEmpty(s.toString())) {
                mSearchContact = new ArrayList<ShowContactsBean>();
                mSearchAdapter.refreshContacts(mSearchContact);
                lv_search.setVisibility(View.GONE);
            } else {
                lv_search.setVisibility(View.VISIBLE);
                // Any non-empty text starts a search with group -1.
                loadUtils.loadAddressBookByGroup(-1, s.toString());
            }
        }
    };

    public boolean isCallBack() {
        return isCallBack;
    }
}
