/*
 * Keeps the chat socket and the VOIP connection alive in a long-lived background service, and
 * reacts to protocol results broadcast inside the app. On creation it takes the shared socket API,
 * registers one receiver for app actions and connectivity changes, and starts a timer that runs
 * socketConnect at once and then every minute. Results form a chain: a connect result triggers
 * login, a successful login triggers message and read-status syncs plus resending of failed
 * messages, and a sync with messages may raise a notification when the app is not in front.
 * Session-ending events clear the SPUtils login flag and then either open the login screen or post
 * a logout notification.
 */
package com.garsalia.yyc.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.PictureUtil;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetWorkUtil;
import com.garsalia.protocol.pack.CloseConnectPack;
import com.garsalia.protocol.pack.LoginPack;
import com.garsalia.protocol.pack.SyncMsgBody;
import com.garsalia.protocol.pack.SyncMsgPack;
import com.garsalia.protocol.pack.SyncNotifyPack;
import com.garsalia.socket.utils.JXTSocketApi;
import com.garsalia.yyc.LoginActivity;
import com.garsalia.yyc.MainActivity;
import com.garsalia.yyc.R;
import com.garsalia.yyc.bean.ConversineBean;
import com.garsalia.yyc.bean.NotificationBean;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.syncaddressbook.SyncAddressBookHelper;
import com.garsalia.yyc.util.SPUtils;
import com.yzx.api.UCSService;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Both socketApi and timer are set in onCreate, and the receiver and timer task use socketApi
 * without a null check, so they rely on onCreate having run first.
 */
public class JYChatService extends Service {
    /**
     * Shared instance from JXTSocketApi.getInstance(), given this service as its context in
     * onCreate.
     */
    private JXTSocketApi socketApi;
    private final static String TAG = "JYChatService";
    /**
     * Used by both sendNotification and sendLogout, so each posted notice replaces whichever of
     * the two was shown before.
     */
    public static final int NOTIFICATION_ID = 0x4c0;
    /**
     * Runs heartTask on its own background thread; it is cancelled in onDestroy.
     */
    private Timer timer;

    // 服务层核心原理 定时器 重连
    TimerTask heartTask = new TimerTask() {
        @Override
        public void run() {
            JYLog.println("JYChatService   heartTask - run() 运行");
            socketConnect();
        }
    };

    /**
     * Registering the system connectivity action lets a reconnect start as soon as the network
     * changes, rather than waiting up to a minute for the timer.
     */
    private static final String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Dispatches on the action string; payloads arrive under the "data" extra and are cast to the
     * pack type expected for that action, so a payload of another type would throw
     * ClassCastException.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Read once for every branch; it is null for actions that carry no payload.
            Serializable data = intent.getSerializableExtra("data");
            if ("com.garsalia.yyc.login_result".equals(action)) {
                if (data != null) {
                    LoginPack loginPack = (LoginPack) data;
                    JYLog.i(TAG, loginPack.getResult() == 1 ? "登录成功" : "登录失败");
                    // 登陆成功时，才可以进行同步信息操作
                    if (loginPack.getResult() == 1) {
                        // Three sync requests go out before any resend: messages, read status,
                        // then syncMsg(7), the same call the notify branch makes for a type-7
                        // notice.
                        socketApi.syncMsg();
                        socketApi.syncReadStatus();
                        socketApi.syncMsg(7);

                        // Failed outgoing messages are fetched with the argument 30 and resent one
                        // by one; each takes its conversation type from the stored conversation,
                        // or 1 when that conversation is not found.
                        List<SyncMsgBody> listData = DBManager.getInstance().selSendFailedMsg(30);
                        for (SyncMsgBody body : listData) {
                            ConversineBean conversineBean = DBManager.getInstance().selConversationWithId(
                                    body.getConversationId());
                            if (conversineBean != null) {
                                body.setConversineType(conversineBean.getConversineType());
                            } else {
                                body.setConversineType(1);
                            }

                            // 发送失败的 设置成-1
                            body.setSendStatus(-1);
                            // The timestamp is reset so the resent message carries the time of the
                            // resend.
                            body.setCurrMillis(System.currentTimeMillis());
                            try {
                                // For message type 2 with a big-image id, the file with that name
                                // in PictureUtil.getFileDir() is read into bytes; if reading
                                // throws, that message is skipped by continue instead of being
                                // sent without its image, and the loop goes on.
                                if (body.getMsgType() == 2
                                        && !TextUtils.isEmpty(body.getBigImageId())) {
                                    File file = new File(PictureUtil.getFileDir(), body.getBigImageId());
                                    body.setBigImageData(JXTSocketApi.fileToByte(file));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                continue;
                            }
                            socketApi.sendMsg(body);
                        }
                    }
                }
                // 下载信息成功，应用不在前台时发通知
            } else if ("com.garsalia.yyc.syncmsg_result".equals(action)) {
                if (data != null) {
                    SyncMsgPack syncMsgPack = (SyncMsgPack) data;
                    // A notification is posted only when the count is above zero and
                    // JYTools.isTopApp reports the app is not in front; a zero-count sync stays
                    // silent.
                    if (syncMsgPack.getMsgCount() > 0) {
                        boolean isTop = JYTools.isTopApp(JYChatService.this);
                        if (!isTop) {
                            sendNotification();
                        }
                    }
                }
            } else if ("com.garsalia.yyc.connect_result".equals(action)) {
                JYLog.i(TAG, "-------------------连接成功--------------------");
                // 发起登录
                if (JYApplication.getInstance().loginUserInfo() != null
                        && JYNetWorkUtil.isNetworkAvailableNoDialog(context) && SPUtils.isLogin()) {
                    String password = SPUtils.getPwd();
                    if (!TextUtils.isEmpty(password)) {
                        DBManager.getInstance().init(JYChatService.this);
                        socketApi.startGetData();
                        socketApi.login(SPUtils.getUserId(), password);
                    }
                }
            } else if ("com.garsalia.yyc.needlogin".equals(action)) {
                JYLog.i(TAG, "-------------------进行登录操作--------------------");
                // Closing first and clearing the synced flag gives a fresh connection; the
                // connect_result branch above then performs the login once the socket reports it
                // is connected.
                if (socketApi != null && JYNetWorkUtil.isNetworkAvailableNoDialog(JYChatService.this)) {
                    socketApi.close();
                    SPUtils.setSyncedMsg(false);
                    SPUtils.setLoginType(0);
                    socketApi.connect();
                }
            } else if ("com.garsalia.yyc.needlogout".equals(action)) {
                JYLog.i(TAG, "-------------------进行注销操作--------------------");
                // Unlike the needlogin branch, this one calls socketApi with no null check.
                socketApi.logout();
            } else if ("com.garsalia.yyc.syncnotify_result".equals(action)) {
                if (data != null) {
                    SyncNotifyPack syncNotifyPack = (SyncNotifyPack) data;
                    // Types 1 to 4 trigger a message sync, 5 a read-status sync and 6 an
                    // address-book reload; any other value is passed to syncMsg as is, so a type-7
                    // notice calls syncMsg(7).
                    switch (syncNotifyPack.getMsgType()) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            JYLog.i(TAG, "-------------------有新的消息--发起接收------------------");
                            socketApi.syncMsg();
                            break;
                        case 5:
                            JYLog.i(TAG, "-------------------有新的状态--发起接收------------------");
                            socketApi.syncReadStatus();
                            break;
                        case 6:
                            JYLog.i(TAG, "-------------------需要同步通讯录------------------");
                            SyncAddressBookHelper syncAddressBookHelper = new SyncAddressBookHelper(
                                    JYChatService.this, null);
                            syncAddressBookHelper.loadContact(false);
                            break;
                        default:
                            JYLog.i(TAG, "-------------------需要同步企业通知--发起接收------------------");
                            socketApi.syncMsg(syncNotifyPack.getMsgType());
                            break;
                    }
                }
            } else if ("com.garsalia.yyc.active_result".equals(action)) {
                JYLog.i(TAG, "激活成功");
            } else if ("com.garsalia.yyc.connect_shutdown".equals(action)) {
                socketApi.close();
            } else if ("com.garsalia.yyc.closeconnect_result".equals(action)) {
                if (data != null) {
                    CloseConnectPack closeConnectPack = (CloseConnectPack) data;
                    // Only reasons 1 and 2 end the session; any other reason is ignored. The login
                    // flag is cleared before either path, so the timer stops trying to reconnect.
                    if (closeConnectPack.getReason() == 1 || closeConnectPack.getReason() == 2) {
                        boolean isTop = JYTools.isTopApp(JYChatService.this);
                        SPUtils.setLogin(false);
                        if (isTop) {
                            // In the foreground, open screens are told to finish through the
                            // clearTask broadcast and LoginActivity opens with the server's hint;
                            // in the background, sendLogout posts that hint as a notification.
                            JYChatService.this.sendBroadcast(new Intent("com.jy.yyc.clearTask"));
                            Intent intent1 = new Intent(JYChatService.this, LoginActivity.class);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.putExtra("hintContent", closeConnectPack.getHintContent());
                            startActivity(intent1);
                        } else {
                            sendLogout(closeConnectPack.getHintContent());
                        }
                    }
                }
            } else if ("com.garsalia.yyc.relogin".equals(action)) {
                // Logs in again with the stored id and password over the current socket without
                // reconnecting first.
                socketApi.login(SPUtils.getUserId(), SPUtils.getPwd());
            } else if (ANDROID_NET_CHANGE_ACTION.equals(action)) {
                JYLog.println("JYChatService  receiver -- ANDROID_NET_CHANGE_ACTION 重连");
                // Takes the same path as each timer tick.
                socketConnect();
            } else if ("com.garsalia.yyc.voip.onConnectionFailed".equals(action)) {
                // The reason defaults to -1 when absent; only 300207 is handled, in the same two
                // ways as close reasons 1 and 2 but with a fixed hint text.
                int reason = intent.getIntExtra("reason", -1);
                if (reason == 300207) {
                    SPUtils.setLogin(false);
                    boolean isTop = JYTools.isTopApp(JYChatService.this);
                    if (isTop) {
                        JYChatService.this.sendBroadcast(new Intent("com.jy.yyc.clearTask"));
                        Intent intent1 = new Intent(JYChatService.this, LoginActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.putExtra("hintContent",
                                "\u8d26\u53f7\u5df2\u7ecf\u5728\u5176\u4ed6\u5730\u65b9\u767b\u9646,\u5982\u975e\u672c\u4eba\u64cd\u4f5c,\u8bf7\u4fee\u6539\u5bc6\u7801.");
                        startActivity(intent1);
                    } else {
                        sendLogout("\u8d26\u53f7\u5df2\u7ecf\u5728\u5176\u4ed6\u5730\u65b9\u767b\u9646,\u5982\u975e\u672c\u4eba\u64cd\u4f5c,\u8bf7\u4fee\u6539\u5bc6\u7801.");
                    }
                }
            }
        }
    };

    /**
     * Returning null means the service cannot be bound and runs only as a started service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 进行socket连接
     */
    private void socketConnect() {
        JYLog.println("JYChatService   heartTask   run  网络是否可用 - "
                + JYNetWorkUtil.isNetworkAvailableNoDialog(JYChatService.this));
        if (JYNetWorkUtil.isNetworkAvailableNoDialog(JYChatService.this)) {

            JYLog.println("JYChatService   heartTask   activateSocket 是否登录上 " + SPUtils.isLogin()
                    + " -- 是否链接上(!) " + !socketApi.isConnect());
            // 激活JXT心跳包
            socketApi.activateSocket();
            // 当用户已经登陆，但是连接尚未连上。要进行自动重连。
            if (SPUtils.isLogin() && !socketApi.isConnect()) {
                JYLog.println("JYChatService   heartTask   connect  启动自动重连 - ");
                socketApi.connect();
            }
            // 判断VOIP是否已经连接上，若没有则进行VOIP连接
            if (SPUtils.isLogin()) {
                boolean isVoipConnect = UCSService.isConnected();
                String account = SPUtils.getString("voipAccount");
                String pwd = SPUtils.getString("voipPwd");
                JYLog.println("JYChatService VOIP 是否连接上 ： " + isVoipConnect + " --- account : " + account);
                if (!isVoipConnect) {
                    if (!UCSCallHelper.isEmpty(account) && !UCSCallHelper.isEmpty(pwd)) {
                        JYLog.println("JYChatService VOIP 调用connect");
                        UCSService.connect("YOUR_UCS_SID", "YOUR_UCS_TOKEN", account, pwd);
                    } else {
                        DBManager.getInstance().clearEprAddressBook();
                        sendBroadcast(new Intent("com.jy.yyc.clearTask"));
                        SPUtils.setLogin(false);
                        Intent intent = new Intent(JYChatService.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("hintContent", "帐号已过期,请重新登录!");
                        JYChatService.this.startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate() {
        JYLog.println("JYChatService onCreate ---- 启动计时器---初始化VOIP服务");
        super.onCreate();
        socketApi = JXTSocketApi.getInstance();
        socketApi.setContext(this);
        regReceiver();
        UCSCallHelper.initUCListener(this);
        timer = new Timer();
        timer.schedule(heartTask, 0, 60 * 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JYLog.println("JYChatService onStartCommand ---- 复活");
        // 被系统杀掉后由系统自动重建
        return Service.START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        JYLog.println("JYChatService onStart ---- ");
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        JYLog.println("JYChatService onDestroy ---- 销毁服务");
        // Cancelling stops future heartTask runs, and unregistering matches the registration made
        // in onCreate.
        timer.cancel();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 注册广播
     */
    private void regReceiver() {
        IntentFilter intentFiler = new IntentFilter();
        intentFiler.addAction("com.garsalia.yyc.login_result");

        intentFiler.addAction("com.garsalia.yyc.syncmsg_result");

        intentFiler.addAction("com.garsalia.yyc.active_result");

        intentFiler.addAction("com.garsalia.yyc.syncnotify_result");

        intentFiler.addAction("com.garsalia.yyc.connect_result");
        intentFiler.addAction("com.garsalia.yyc.connect_shutdown");
        intentFiler.addAction("com.garsalia.yyc.closeconnect_result");
        intentFiler.addAction("com.garsalia.yyc.needlogin");
        intentFiler.addAction("com.garsalia.yyc.needlogout");
        intentFiler.addAction("com.garsalia.yyc.relogin");

        intentFiler.addAction(ANDROID_NET_CHANGE_ACTION);

        intentFiler.addAction("com.garsalia.yyc.voip.onConnectionFailed");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFiler, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFiler);
        }
    }

    /**
     * 发通知
     */
    private void sendNotification() {

        NotificationBean bean=DBManager.getInstance().selNotificationContent();
        if (bean!=null) {
            NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification n = new Notification(R.drawable.ic_launcher, bean.getContent(),
                    System.currentTimeMillis());
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("formNotification", true);
            if (bean!=null&&bean.getPeopleCount() == 1){
                intent.putExtra("userId", bean.getUserId());
                intent.putExtra("userName", bean.getUserName());
                intent.putExtra("conversationType", bean.getConversationType());
            }
            intent.putExtra("bean", bean);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            n.flags = Notification.FLAG_NO_CLEAR;
            n.defaults = Notification.DEFAULT_ALL;
            n.when = System.currentTimeMillis();
            n.setLatestEventInfo(this, bean.getTitle(), bean.getContent(), pIntent);
            nManager.notify(NOTIFICATION_ID, n);
        }
    }

    /**
     * Null or empty content does nothing, not even the clearTask broadcast. Otherwise screens are
     * told to finish and an auto-cancelling notice is posted under the app name; tapping it opens
     * LoginActivity with needToLogin set to true.
     */
    private void sendLogout(String content) {
        if (!TextUtils.isEmpty(content)) {
            NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification n = new Notification(R.drawable.ic_launcher, content, System.currentTimeMillis());
            sendBroadcast(new Intent("com.jy.yyc.clearTask"));
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("needToLogin", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            n.flags = Notification.FLAG_AUTO_CANCEL;
            n.defaults = Notification.DEFAULT_ALL;
            n.setLatestEventInfo(this, getText(R.string.app_name), content,
                    pIntent);
            nManager.notify(NOTIFICATION_ID, n);
        }
    }
}
