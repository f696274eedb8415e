/*
 * Main screen that hosts four tab fragments declared in its layout and switches between them by
 * hiding all and showing one. On create it binds LoadContactsService and registers a receiver for
 * two of that service's broadcasts. The service then sends messages back through two handlers: one
 * reloads the address book, the other carries update data shown in a dialog. The field
 * lastClickView holds the selected bottom tab, and every path that switches tabs (tab clicks, the
 * address book submit, the broadcast and the activity result) moves the selection before calling
 * showFragment. onDestroy releases the receiver and the binding.
 */
package com.garsalia.yyc;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.yyc.util.SPUtils;
import com.galnovex.elx.adapter.AddressBookSelectEPRAdapter;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.beans.EprInfoBean;
import com.galnovex.elx.fragment.AddressBookEPRFragment;
import com.galnovex.elx.fragment.CommunicationHistoryFragment;
import com.galnovex.elx.fragment.ContactFragment;
import com.galnovex.elx.fragment.MeetFragment;
import com.galnovex.elx.fragment.SettingFragment;
import com.galnovex.elx.service.LoadContactsService;
import com.galnovex.elx.util.DownLoadUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends JYActivity {

    /**
     * Static, so one single-thread pool is shared by every instance and outlives the activity.
     */
    public static ExecutorService executorService = Executors.newScheduledThreadPool(1);
    View n_main_tab_layout = null;
    private View btn_page_cy, btn_page_dhhy;
    private ContactFragment fm_addressbook;
    private CommunicationHistoryFragment fm_communhistory;
    private SettingFragment fm_setting;
    private MeetFragment fm_meeting;
    /**
     * The tab button currently marked selected; changePage compares the clicked view against it to
     * ignore repeat clicks.
     */
    private View lastClickView;
    LoadContactBroadcast loadContactBroadcast = null;
    private Intent loadContactIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initUpdate(this.getActivity());
        // Reset on each launch; the receiver sets it to true once the contact-list broadcast
        // arrives, so the flag shows whether contacts loaded in this run.
        SPUtils.setBoolean("loadAddressbooked", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // These lookups need the layout set above, and initFragment below reads btn_page_cy, so it
        // must run after them.
        n_main_tab_layout = findViewById(R.id.n_main_tab_layout);
        btn_page_cy = findViewById(R.id.btn_page_cy);
        btn_page_dhhy = findViewById(R.id.btn_page_dhhy);
        initFragment();
        syncServerData();
        loadContactBroadcast = new LoadContactBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(LoadContactsService.ACTION_LOAD_EPR_CONTACT_LIST);
        filter.addAction(LoadContactsService.ACTION_DIAL_ERROR_CALL_MEET);
        // From Android 13 the receiver is registered with RECEIVER_NOT_EXPORTED, so only
        // broadcasts from this app reach it; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(loadContactBroadcast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(loadContactBroadcast, filter);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void syncServerData() {
        loadContactIntent = new Intent(MainActivity.this, LoadContactsService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the binder arrives later in
        // conn.onServiceConnected.
        bindService(loadContactIntent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * The fragments are found by id because the layout declares them, so after setContentView all
     * four exist, which showFragment relies on when it hides each one.
     */
    private void initFragment() {
        fm_communhistory = (CommunicationHistoryFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fm_communhistory);
        fm_addressbook = (ContactFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fm_addressbook);
        fm_setting = (SettingFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fm_setting);
        fm_meeting = (MeetFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fm_meeting);
        lastClickView = btn_page_cy;
        btn_page_cy.setSelected(true);
        showFragment(fm_communhistory);
        // The address book's submit action moves to the meeting tab with the same selection steps
        // as changePage, but without clearing the contact selection or changing the guide.
        fm_addressbook.setSubmitListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                lastClickView.setSelected(false);
                btn_page_dhhy.setSelected(true);
                lastClickView = btn_page_dhhy;
                showFragment(fm_meeting);
            }
        });
    }

    /**
     * Hiding all four before showing the target leaves exactly one visible;
     * commitAllowingStateLoss avoids an IllegalStateException when this runs after state is saved,
     * as it can from the broadcast receiver.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(fm_communhistory);
        transaction.hide(fm_addressbook);
        transaction.hide(fm_setting);
        transaction.hide(fm_meeting);
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    public void changePage(View v) {
        // A repeat click returns here, so the fragment is not reshown and the guides are left
        // alone. Example: on the history tab, tapping contacts deselects btn_page_cy, selects
        // btn_page_lxr and shows the address book.
        if (lastClickView == v) {
            return;
        }
        lastClickView.setSelected(false);
        v.setSelected(true);
        lastClickView = v;

        switch (v.getId()) {
            case R.id.btn_page_cy:
                showFragment(fm_communhistory);
                break;
            case R.id.btn_page_lxr:
                showFragment(fm_addressbook);
                fm_addressbook.clearSelectContact();
                EprInfoBean lastepr = AddressBookSelectEPRAdapter.getLastSelectCompay();
                // Calling equals on the literal keeps a null manage type from throwing; the guide
                // changes only for a company whose type is "0".
                if (lastepr != null && "0".equals(lastepr.getManageType())) {
                    fm_addressbook.changeGuide(R.drawable.n_icon_caksclxr);
                }
                break;
            case R.id.btn_page_dhhy:
                showFragment(fm_meeting);
                fm_addressbook.clearSelectContact();
                fm_meeting.changeGuide(R.drawable.n_icon_ydt_meet);
                break;
            case R.id.btn_page_sz:
                showFragment(fm_setting);
                break;
        }

    }

    /**
     * Called from the service handler when a message with what equal to 2 arrives.
     */
    public void reflushAddressbook(int netState) {
        fm_addressbook.reloadEpr();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration and binding made in onCreate.
        this.unregisterReceiver(loadContactBroadcast);
        unbindService(conn);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle oldstate) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finish() does not return early, so the lines below still record this activity as the
        // application's current one.
        if (JYApplication.isExit) {
            this.finish();
        }
        getJYApplication().currActivity = this;
        getJYApplication().currContext = this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second back press within two seconds exits the app
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // exitTime starts at 0, so the first press always shows the toast. Example: a press at
            // 10000 ms stores 10000; a press at 11500 ms gives 1500, not over 2000, so the app
            // exits. Returning true consumes the key so the default back handling never finishes
            // the activity.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                JYApplication.getInstance().AppExit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private long exitTime = 0;


    /**
     * Looks the fragment up by tag rather than using the id-based fm_addressbook field.
     */
    public void changeAddressTabItem(View view) {
        ContactFragment addressBookFragment = (ContactFragment) getSupportFragmentManager()
                .findFragmentByTag("AddressBookFragment");
        addressBookFragment.changeAddressTabItem(view);
    }

    /**
     * pagePosition 0 to 3 maps to history, contacts, meeting and settings; 2 selects
     * btn_page_dhhy. Any other value throws ArrayIndexOutOfBoundsException. Only the selection
     * changes; no fragment is shown.
     */
    public void setSelectBottomIcon(int pagePosition) {
        int[] icons = new int[]{R.id.btn_page_cy, R.id.btn_page_lxr, R.id.btn_page_dhhy, R.id.btn_page_sz};
        for (int i : icons) {
            findViewById(i).setSelected(false);
        }
        int countId = icons[pagePosition];
        lastClickView = findViewById(countId);
        lastClickView.setSelected(true);
    }

    public class LoadContactBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            Log.e("TAG", "n你好，我收到了广播，我应该要处理了哈。。。。");
            // A loaded contact list refreshes both the address book and the history, since history
            // entries may depend on contacts.
            if (LoadContactsService.ACTION_LOAD_EPR_CONTACT_LIST.equals(arg1.getAction())) {
                fm_addressbook.reloadEpr();
                SPUtils.setBoolean("loadAddressbooked", true);
                fm_communhistory.loadHistory();
            } else if (LoadContactsService.ACTION_DIAL_ERROR_CALL_MEET.equals(arg1.getAction())) {
                // On a failed dial, the contact sent as "currvo" becomes the only meeting
                // selection, the meeting tab is shown and a meeting starts with it.
                AddressBookBean maddressBookBean = (AddressBookBean) arg1
                        .getSerializableExtra("currvo");
                JYApplication.getInstance().meetSelectContacts.clear();
                JYApplication.getInstance().meetSelectContacts.add(maddressBookBean);
                JYApplication.getInstance().currActivity = MainActivity.this;
                JYApplication.getInstance().currContext = MainActivity.this;
                lastClickView.setSelected(false);
                btn_page_dhhy.setSelected(true);
                lastClickView = btn_page_dhhy;
                showFragment(fm_meeting);
                fm_meeting.startMeet();
            }
        }
    }

    class LoadContactsServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (LoadContactsService.ACTION_LOAD_EPR_LIST.equals(action)) {
                ContactFragment addressBookFragment = (ContactFragment) getSupportFragmentManager()
                        .findFragmentByTag("AddressBookFragment");
                AddressBookEPRFragment receiverFragment = (AddressBookEPRFragment) addressBookFragment
                        .getChildFragmentManager().findFragmentByTag(
                                "AddressBookEPRFragment");
            }
        }
    }

    /**
     * Hands the service two handlers when the binding connects; they are created inside the
     * callback, which runs on the main thread, so their messages are handled there.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((LoadContactsService.MyBinder) service).getService(new Handler() {
                @Override
                public void handleMessage(Message mss) {
                    int netState = mss.what;
                    // Only what equal to 2 triggers a reload; every other value is ignored.
                    if (mss.what == 2) {
                        reflushAddressbook(mss.what);
                    }
                }
            });

            ((LoadContactsService.MyBinder) service).getContinueDownloadService(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    update(msg);
                }
            });
        }
    };

    public static void initUpdate(Activity context) {
    }

    static String callSessionId = null;

    /**
     * Builds the update dialog from the message bundle: text under "updatMsg", the "isForce" flag
     * (false if absent), and "url" and "versionName" for the download.
     */
    void update(Message msg) {
        final Activity context = getActivity();
        Bundle db = msg.getData();
        String updatMsg = db.getString("updatMsg");
        boolean isForce = db.getBoolean("isForce", false);
        final String url = db.getString("url");
        final String versionName = db.getString("versionName");
        final Dialog ad = new Dialog(getActivity(), R.style.UmengUpdateDialog);
        LayoutInflater i = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = i.inflate(R.layout.umeng_update_dialog, null);
        ((TextView) view.findViewById(R.id.umeng_update_content)).setText(updatMsg);
        View.OnClickListener li = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Accepting starts the download and then finishes all activities through the
                // application; any other clicked view, which here can only be cancel, just
                // dismisses.
                if (view.getId() == R.id.umeng_update_id_ok) {
                    DownLoadUtil.downloadFile(getApplicationContext(), url, versionName);
                    JYApplication.getInstance().finishAllActivity();
                    ad.dismiss();
                } else {
                    ad.dismiss();
                }
            }
        };
        // The wifi indicator is always hidden, whatever the bundle holds.
        view.findViewById(R.id.umeng_update_wifi_indicator).setVisibility(View.GONE);
        view.findViewById(R.id.umeng_update_id_ok).setOnClickListener(li);
        view.findViewById(R.id.umeng_update_id_cancel).setOnClickListener(li);
        // A forced update hides cancel and makes the dialog non-cancelable, so back cannot dismiss
        // it and accept is the only way out.
        view.findViewById(R.id.umeng_update_id_cancel).setVisibility(isForce ? View.GONE : View.VISIBLE);
        ad.setCancelable(!isForce);
        ad.setContentView(view);
        ad.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("TAG", "onActivityResult...................req:." + requestCode + " resq:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes must both be 12; data is then expected to carry "currvo". If
        // the meeting tab is already selected, changePage returns early, but the selection list
        // has still been replaced.
        if (requestCode == 12 && resultCode == 12) {
            AddressBookBean contactBean = (AddressBookBean) data
                    .getSerializableExtra("currvo");
            JYApplication.getInstance().meetSelectContacts.clear();
            JYApplication.getInstance().meetSelectContacts.add(contactBean);
            changePage(findViewById(R.id.btn_page_dhhy));
        }
    }
}
