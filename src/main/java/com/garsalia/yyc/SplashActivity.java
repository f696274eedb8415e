/*
 * Decides which screen follows the splash. onCreate starts a worker Runnable that sleeps out the
 * rest of about one second and then sends MOVE_TO_MAIN to a handler on the main thread. The
 * handler writes the current version code to the fixed preferences file and routes by a fixed
 * order: GuideActivity after a version increase, MainActivity when SPUtils reports a login,
 * otherwise GuideActivity or LoginActivity depending on SPUtils.isEntered. Each branch calls
 * finish, so back does not return to the splash.
 */
package com.garsalia.yyc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.net.JYNetWorkUtil;
import com.garsalia.yyc.util.SPUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.galnovex.elx.util.CommUtil;

@SuppressLint("HandlerLeak")
public class SplashActivity extends JYActivity {

    /**
     * Name of the SharedPreferences file that holds lastVersion and TAG_SYN_CALLBACK_PHONES;
     * public and static, so other classes can open the same file.
     */
    public static String FIXED_SP_CACHE_TAG = "fixed.sp.cache";
    private static final int MOVE_TO_MAIN = 1;
    private static final int MOVE_TO_LOGIN = 2;
    /**
     * Built as an instance field while the activity is constructed on the main thread, so it is
     * bound to the main looper and the navigation below runs on the UI thread even though the
     * message comes from a worker thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MOVE_TO_MAIN) {
            	SharedPreferences sp = getSharedPreferences(FIXED_SP_CACHE_TAG,Context.MODE_APPEND  );
            	// A missing key yields -1, so on a first run any non-negative version code
            	// compares greater and takes the guide branch.
            	int lastVersion = sp.getInt("lastVersion", -1);
            	int currVersion = CommUtil.getVersionCode(SplashActivity.this);
            	// Stored before branching, so the upgrade guide appears once per version: stored 5
            	// and current 6 goes to the guide now, and the next launch reads 6 and skips it.
            	sp.edit().putInt("lastVersion", currVersion).commit();
            	Log.e("TAG", lastVersion+"----"+currVersion+"----"+SPUtils.isLogin());
            	boolean isLogin = SPUtils.isLogin();
            	
            	SPUtils.isEntered(SplashActivity.class.getName());
				// 如果当前版本号高于之前缓存中的版本号，则跳转引导页
				if (lastVersion < currVersion) {
					Intent intent;
					Log.e("TAG", "我表示版本更新了。。。。。。");
					// 清空上次存储的同步数据
					sp.edit().remove("TAG_SYN_CALLBACK_PHONES").commit();
					intent = new Intent(SplashActivity.this, GuideActivity.class);
					startActivity(intent);
					finish();
				}
            	else if (isLogin) { // 如果用户已登录-直接跳主界面
            		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
            	else { // 用户未登录
					boolean isFirst = SPUtils.isEntered(SplashActivity.class.getName());
					if (!isFirst) {// 第一次则进入引导页
						Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
						startActivity(intent);
						finish();
					} else {// 第二次及以后进入，直接跳登陆
						Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
            	}
            	
            }
            super.handleMessage(msg);
        }

    };
    private long firstTime;

    /**
     * Does nothing without a network. Otherwise it starts an update check and installs a listener
     * that builds its own dialogs, since auto-popup is turned off. Any exception is caught and
     * logged, so failures never reach the caller.
     */
    public static void initUmeng1(Activity context) {
        try {
            if (JYNetWorkUtil.isNetworkAvailableNoDialog(context)) {
                MobclickAgent.updateOnlineConfig(context);
                MobclickAgent.setDebugMode(true);
                UmengUpdateAgent.setUpdateOnlyWifi(false);
                MobclickAgent.updateOnlineConfig(context);
                UmengUpdateAgent.update(context);
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
                        if (updateResponse != null && updateResponse.hasUpdate) {
                            // A version string containing F gets a dialog that cannot be cancelled
                            // and has its cancel button hidden, so OK is the only way out; OK
                            // starts the download and closes every activity through JYApplication.
                            // Other updates use the library's standard dialog.
                            if (updateResponse.version != null && updateResponse.version.contains("F")) {
                                final Dialog ad = new Dialog(context, R.style.UmengUpdateDialog);
                                LayoutInflater inflater = (LayoutInflater) context
                                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View view = inflater.inflate(R.layout.umeng_update_dialog, null);
                                ((TextView) view.findViewById(R.id.umeng_update_content))
                                        .setText(updateResponse.updateLog);
                                view.findViewById(R.id.umeng_update_wifi_indicator).setVisibility(View.GONE);
                                view.findViewById(R.id.umeng_update_id_ok).setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        ad.dismiss();
                                        UmengUpdateAgent.startDownload(context, updateResponse);
                                        JYApplication.getInstance().finishAllActivity();
                                    }
                                });
                                view.findViewById(R.id.umeng_update_id_cancel).setVisibility(View.GONE);
                                ad.setCancelable(false);
                                ad.setContentView(view);
                                ad.show();
                            } else
                                UmengUpdateAgent.showUpdateDialog(context, updateResponse);
                        }
                    }
                });
                UmengUpdateAgent.setUpdateAutoPopup(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.w("UMENG TAG", "U盟初始化异常，信息如下：" + ex.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isExit marks an app-wide exit in progress. A splash resumed during one closes itself,
        // and the flag is then cleared so the next launch proceeds.
        if (JYApplication.isExit) {// 判断程序是否在退出
            finish();
        }
        JYApplication.isExit = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
        super.onCreate(savedInstanceState);

        new Thread(new MovingToMainThread()).start();
        firstTime = System.currentTimeMillis();

    }

    private class MovingToMainThread implements Runnable {

        @Override
        public void run() {
            try {
                long endTime = System.currentTimeMillis();
                // Time left to fill one second: firstTime 10000 and now 10300 gives 700 ms. After
                // more than 1000 ms the value is negative, Thread.sleep throws
                // IllegalArgumentException, the catch logs it and the message is still sent.
                long sleepTime = 1000 - (endTime - firstTime);
                Thread.sleep(sleepTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(MOVE_TO_MAIN);
        }
    }
}
