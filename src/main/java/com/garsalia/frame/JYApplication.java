/*
 * Holds process-wide state: the logged-in user (kept in memory, falling back to stored
 * preferences), a concurrent contact-name map, three contact selection lists, one loading dialog
 * and a stack of registered activities. onCreate stores the framework instance, loads the saved
 * user and registers the crash handler. It initialises the communication SDK only when a user is
 * saved, then creates the recording folder, sets up crash reporting and the image loader, and
 * starts the chat service. Activities join and leave the stack through addActivity and
 * removeActivity. The finish methods take them off the stack and finish them, and AppExit finishes
 * all of them, clears the selection lists and ends the process.
 */
package com.garsalia.frame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.garsalia.frame.common.CacheMembers;
import com.garsalia.frame.view.JYLoadingDialog;
import com.garsalia.yyc.bean.UserInfo;
import com.garsalia.yyc.service.JYChatService;
import com.garsalia.yyc.util.SPUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.galnovex.dudu.communication.impi.PlatformImpl;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.util.ExceptionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JYApplication extends Application {

    /**
     * Returns the in-memory user when set; otherwise it reads the stored login user on every call
     * without assigning it to the field.
     */
    public UserInfo loginUserInfo() {
        return loginUserInfo != null ? loginUserInfo : SPUtils.getLoginUser();
    }

    /**
     * Only replaces the in-memory copy; nothing here writes it to preferences.
     */
    public void setLoginUserInfo(UserInfo userInfo) {
        this.loginUserInfo = userInfo;
    }

    private UserInfo loginUserInfo = null; // 登录用户信息

    public ConcurrentHashMap<String, String> contactNames = new ConcurrentHashMap<String, String>();

    public static String REFERENCE_NAME = "setting"; // 首选项文件名称
    public static final CacheMembers ICON_CACHE = new CacheMembers(); // 头像缓存
    /**
     * With a single core thread, submitted tasks run one after another and never at the same time.
     */
    public ExecutorService executorService = Executors.newScheduledThreadPool(1);
    /**
     * Built once at class load from the external storage root; onCreate creates the folder if it
     * is absent.
     */
    public static String RCD_ROOT_PATH = Environment.getExternalStorageDirectory() + "/dyx/rcd/";
    private static JYApplication instance = null;
    private Stack<Activity> activityStack; // activity栈
    /**
     * Set to true by AppExit before the activities are finished.
     */
    public static boolean isExit = false;
    private JYLoadingDialog loadBar;
    public List<AddressBookBean> meetSelectContacts = new ArrayList<AddressBookBean>();
    public List<AddressBookBean> audioLeaveSelectContacts = new ArrayList<AddressBookBean>();
    public List<AddressBookBean> textLeaveSelectContacts = new ArrayList<AddressBookBean>();
    public Activity currActivity;
    public Context currContext;

    /**
     * Normally returns the object stored by onCreate; if called before that, a new JYApplication
     * is constructed here instead of the one created by the framework.
     */
    public synchronized static JYApplication getInstance() {
        if (instance == null) {
            instance = new JYApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so getInstance returns this object to anything that runs later in this
        // method.
        instance = this;
        loginUserInfo = SPUtils.getLoginUser();
        ExceptionHandler crashHandler = ExceptionHandler.getInstance();
        crashHandler.init(getApplicationContext());// 注册crashHandler

        // SDK setup needs the saved credentials, so it is skipped here when no login is stored.
        if (loginUserInfo != null) {
            // 初始化sdk
            PlatformImpl.getInstance().init(loginUserInfo.getCommAccountIdentify(), loginUserInfo.getCommId(), loginUserInfo.getCommUserId(), loginUserInfo.getCommKeyTemp(), loginUserInfo.getCommKeyPermanent());
        }

        // 在SD卡上创建录音文件存放目录
        File photofile = new File(RCD_ROOT_PATH);
        if (!photofile.exists()) {
            // mkdirs also creates any missing parent folders on the way to the rcd folder.
            new File(RCD_ROOT_PATH).mkdirs();
        }

        CrashReport.initCrashReport(getApplicationContext());

        // 初始化imageloader配置
        JYImageLoaderConfig.initImageLoader(getApplicationContext());
        // Started on every process start, whether or not a user is logged in.
        startService(new Intent(this, JYChatService.class));

    }

    /*
     * 显示等待对话框
     */
    public synchronized void showLoadingDialog(String title, String message,
                                               boolean canCancel) {
        // Any exception from creating the dialog is printed and swallowed, and loadBar keeps its
        // previous value.
        try {
            if (message == null) {
                message = "正在加载...";
            }
            // Only the latest dialog is kept in loadBar, so a second show replaces the reference
            // and hideLoadingDialog dismisses only that one.
            loadBar = JYLoadingDialog.showLoadingDialog(title, message,
                    canCancel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 显示等待对话框
     */
    public synchronized void showLoadingDialog(String title, String message) {
        try {
            if (message == null) {
                message = "正在加载...";
            }
            loadBar = JYLoadingDialog.showLoadingDialog(title, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 隐藏等待对话框
     */
    public synchronized void hideLoadingDialog() {
        try {
            // Does nothing when no dialog has been shown yet or it is already hidden.
            if ((loadBar != null) && loadBar.isShowing()) {
                loadBar.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SharedPreferences getSP() {
        // Mode 0 is Context.MODE_PRIVATE.
        return getSharedPreferences(REFERENCE_NAME, 0);
    }

    /*
     * 将activity加入栈
     */
    public void addActivity(Activity activity) {
        // The stack is created on the first add, so the other methods check for null until then.
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    /*
     * 将已销毁的activity移出栈
     */
    public void removeActivity(Activity activity) {
        if (activityStack != null) {
            // removeAll with a singleton drops every occurrence of an activity added twice, while
            // finishActivity(Activity) removes only the first one.
            activityStack.removeAll(Collections.singleton(activity));
        }
    }

    /*
     * 获取当前的activity
     */
    public Activity currentActivity() {
        return currActivity;
    }

    /**
     * Matches by comparing Class.toString() text, so only the exact runtime class matches, not
     * subclasses. Returns the oldest matching entry, or currActivity when none matches.
     */
    public Activity getActivity(Class t) {
        // 未在栈中找到时返回当前activity
        Activity res = currActivity;
        Iterator<Activity> its = activityStack.iterator();
        if (its != null)
            while (its.hasNext()) {
                Activity a = its.next();
                // Logs each compared pair at error level.
                Log.e("TAG", a.getClass().toString()+"----------"
                        + t.toString());
                if (a.getClass().toString()
                        .equals(t.toString())) {
                    res = a;
                    break;
                }
            }
        else
            res = currActivity;

        return res;
    }

    /*
     * 结束栈顶的activity
     */
    public void finishActivity() {
        if (activityStack != null) {
            // lastElement is the most recently added activity; on an empty stack it throws
            // NoSuchElementException.
            Activity activity = activityStack.lastElement();
            finishActivity(activity);
        }
    }

    /*
     * 结束指定的activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null && activityStack != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /*
     * 结束指定类名的activity
     */
    public void finishActivity(Class<?> cls) {
        if (activityStack != null) {
            // 遍历副本，因为finishActivity会从栈中移除元素
            for (Activity activity : new ArrayList<Activity>(activityStack)) {
                // equals requires the exact class, so subclasses of cls are left running.
                if (activity.getClass().equals(cls)) {
                    finishActivity(activity);
                }
            }
        }
    }

    /*
     * 结束所有activity
     */
    public void finishAllActivity() {
        if (activityStack != null) {
            // Finishes the activities in the order they were added, then empties the stack in one
            // step.
            for (int i = 0, size = activityStack.size(); i < size; i++) {
                if (null != activityStack.get(i)) {
                    activityStack.get(i).finish();
                }
            }
            activityStack.clear();
        }
    }

    /*
     * 结束程序
     */
    public void AppExit() {
        try {
            isExit = true;
            finishAllActivity();
            meetSelectContacts.clear();
            audioLeaveSelectContacts.clear();
            textLeaveSelectContacts.clear();
            // Ends the process. If an earlier step throws, the empty catch swallows it and this
            // call is never reached.
            System.exit(0);
        } catch (Exception e) {
        }
    }
}
