/*
 * Shows the contacts that can be called by VoIP and are online now, with a letter side bar to jump
 * through the list. onCreateView registers a broadcast receiver, then starts a worker thread that
 * reads VoIP contacts from the database into voipMap and a user-id list and queries their online
 * state. The receiver's onUserState branch keeps only online numbers, sorts them on another
 * thread, and posts the list to the handler for display. Failures post -1 instead. Touching the
 * list or the side bar shows the bar and reschedules its hiding through the same handler.
 */
package com.garsalia.yyc.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.view.JYLoadingStateLayout;
import com.garsalia.frame.view.JYSideBar;
import com.garsalia.yyc.R;
import com.garsalia.yyc.adapter.AddressBookAdapter;
import com.garsalia.yyc.bean.AddressBookComparator;
import com.garsalia.yyc.bean.ShowContactsBean;
import com.garsalia.yyc.bean.VoipStatusBean;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.service.UCSCallHelper;
import com.yzx.api.ClientType;
import com.yzx.api.UCSMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class VoipOnLineListFragment extends JYFragment {

    @InjectView(id = R.id.sideBar)
    private JYSideBar sideBar;
    @InjectView(id = R.id.tvLetter)
    private TextView overlay;
    @InjectView(id = R.id.fl_loading)
    private JYLoadingStateLayout fl_loading;
    @InjectView(id = R.id.lv_addressBook)
    private ListView lv_addressBook;
    @InjectView(id = R.id.edt_search)
    private EditText edt_search;

    private AddressBookAdapter addressBookAdapter;

    private JYSideBar.HideSidebar hideSidebar;
    private JYSideBar.HideOverlay hideOverlay;
    /**
     * Set true when a list reaches the screen and reset to false when a reload starts, so a later
     * failure does not replace a list that is already shown.
     */
    private boolean isShownList;

    private int maxChoiceCount;

    /**
     * The same list object is given to the adapter, then cleared and refilled by the status thread
     * before the handler passes it back to the adapter.
     */
    private ArrayList<ShowContactsBean> currContacts = new ArrayList<ShowContactsBean>();
    /**
     * Filled by DBManager.selVoipList; the status thread looks up entries here by each status
     * bean's client number.
     */
    private HashMap<String, ShowContactsBean> voipMap = new HashMap<String, ShowContactsBean>();
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Runs on the main thread with the sorted online list built by the receiver's
                // thread.
                case 124:
                    isShownList = true;
                    fl_loading.hideLoading();
                    currContacts = (ArrayList<ShowContactsBean>) msg.obj;
                    addressBookAdapter.refreshContacts(currContacts);
                    break;
                // Sent when the connection fails or the database has no VoIP users; it shows
                // failure text only while no list has been shown.
                case -1:
                    if(!isShownList) {
                        fl_loading.showNoDataText("加载失败,请稍候重试!");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener lvOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ShowContactsBean bean = addressBookAdapter.getCurrSelected(position);
            UCSCallHelper.callNumberByVoip(bean.getName(), bean.getVoipNumber());
        }
    };
    private View.OnTouchListener lvOntouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only move events are handled; returning false lets the ListView still scroll and
            // take item clicks.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (sideBar.getVisibility() != View.VISIBLE) {
                    sideBar.clearAnimation();
                    sideBar.setVisibility(View.VISIBLE);
                    sideBar.showSidebar(400);
                }

                // Removing before posting keeps a single pending hide, so the side bar hides 2 s
                // after the last move rather than after the first.
                handler.removeCallbacks(hideSidebar);
                handler.postDelayed(hideSidebar, 2000L);
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = setContentView(R.layout.book_list_layout);
        // initView runs after setContentView so the injected views are in place. The receiver is
        // registered before initAddressBook starts the state query that leads to its broadcasts.
        initView();

        regReceiver();
        // The search field is hidden, but it still gets the clean icon.
        edt_search.setVisibility(View.GONE);
        JYTools.addCleanIcon(getActivity(), edt_search);

        initAddressBook();
        return view;

    }

    public void setCheckMode(int maxChoiceCount, int showNumberType) {
        this.maxChoiceCount = maxChoiceCount;
    }

    private void initAddressBook() {
        addressBookAdapter = new AddressBookAdapter(getActivity(), currContacts);
        addressBookAdapter.showPhoneIcon();
        addressBookAdapter.setShowNumberType(111);
        fl_loading.showLoading("正在加载联系人…");
        initEprAddressBook();
        lv_addressBook.setAdapter(addressBookAdapter);
    }

    private void initView() {
        sideBar.setUnselectedFontColor("#ffffff");
        hideSidebar = sideBar.getHideSideBarRunable();
        hideOverlay = sideBar.getHideOverlayRunable(overlay);
        // The side bar first hides 3 s after the view is created, unless a touch reschedules it.
        handler.postDelayed(hideSidebar, 3000);

        lv_addressBook.setOnTouchListener(lvOntouchListener);
        lv_addressBook.setOnItemClickListener(lvOnItemClickListener);
        sideBar.setOnTouchingLetterChangedListener(new MyTouchingLetterListener());
    }

    private class MyTouchingLetterListener implements JYSideBar.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(String s) {

            // 显示侧边栏
            if (sideBar.getVisibility() != View.VISIBLE) {
                sideBar.clearAnimation();
                sideBar.setVisibility(View.VISIBLE);
                sideBar.showSidebar(400);
            }

            // The side bar hides 2 s and the letter overlay 1 s after the last letter change; each
            // pending hide is removed first so only one stays queued.
            handler.removeCallbacks(hideSidebar);
            handler.postDelayed(hideSidebar, 2000L);
            handler.removeCallbacks(hideOverlay);
            handler.postDelayed(hideOverlay, 1000L);

            if (!TextUtils.isEmpty(s)) {
                sideBar.showOverlay(overlay, 400);
                overlay.setText(s);

                // For example, with contact initials A, A, B and s = "b", alphaIndexer returns 2,
                // so the list scrolls to the first B.
                int index = alphaIndexer(s);
                lv_addressBook.setSelection(index);
            }
        }
    };

    /**
     * Returns the index of the first contact whose initial matches s ignoring case, or -1 when
     * none matches.
     */
    public int alphaIndexer(String s) {
        int position = -1;
        for (int i = 0; i < addressBookAdapter.getAllContacts().size(); i++) {
            if (addressBookAdapter.getAllContacts().get(i).getInitial().equalsIgnoreCase(s)) {
                position = i;
                break;
            }
        }

        return position;
    }

    private void regReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garsalia.yyc.voip.onUserState");
        filter.addAction("com.garsalia.yyc.voip.onConnectionFailed");
        getActivity().registerReceiver(dataChangeReceiver, filter);
    }

    private BroadcastReceiver dataChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.garsalia.yyc.voip.onUserState".equals(intent.getAction())) {
                // The list is built off the main thread; only the finished list goes back through
                // the handler.
                final ArrayList<VoipStatusBean> statusBeans = (ArrayList<VoipStatusBean>) intent
                        .getSerializableExtra("statusBeans");
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Keying by client number keeps a single entry when a number appears more
                        // than once in the status list. Offline numbers are skipped.
                        HashMap<String, ShowContactsBean> map = new HashMap<String, ShowContactsBean>();
                        for (int i = 0; i < statusBeans.size(); i++) {
                            VoipStatusBean bean = statusBeans.get(i);
                            if (bean.isOnline()) {
                                map.put(bean.getClientNumber(), voipMap.get(bean.getClientNumber()));
                            }
                        }

                        currContacts.clear();
                        Iterator<HashMap.Entry<String, ShowContactsBean>> iterator = map.entrySet()
                                .iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, ShowContactsBean> entry = (Map.Entry) iterator.next();
                            currContacts.add(entry.getValue());
                        }
                        // HashMap iteration order is not defined, so the list is sorted with
                        // AddressBookComparator before display.
                        Collections.sort(currContacts, new AddressBookComparator());
                        handler.sendMessage(handler.obtainMessage(124, currContacts));
                    }
                }).start();
            } else if ("com.garsalia.yyc.voip.onConnectionFailed".equals(intent.getAction())) {
                // A failed connection shows failure text only if no list has been shown yet.
                handler.sendEmptyMessage(-1);
            } else {
                fl_loading.showLoading("正在加载联系人…");
                initEprAddressBook();
            }

        }
    };

    @Override
    public void onDestroyView() {
        // Paired with regReceiver in onCreateView, so each created view registers exactly once and
        // unregisters when destroyed.
        getActivity().unregisterReceiver(dataChangeReceiver);
        super.onDestroyView();
    }

    private void initEprAddressBook() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Cleared at the start of every reload so a failure during this load can show the
                // failure text.
                isShownList = false;
                ArrayList<String> userIdList = new ArrayList<String>();
                // Fills voipMap and userIdList from the database before the query below uses the
                // ids.
                DBManager.getInstance().selVoipList(voipMap, userIdList);
                if (userIdList.size() > 0) {
                    // No list is built here; the contacts are shown only after the receiver's
                    // onUserState branch sorts the online entries and posts them.
                    UCSMessage.queryUserState(ClientType.CLIENT, userIdList);
                } else {
                    // 显示无联系人详情...
                    handler.sendEmptyMessage(-1);
                }
            }
        }).start();
    }

}
