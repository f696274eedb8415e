/*
 * Builds the settings tab. It inflates its layout, sets the shared title bar's text and hides its
 * back button, then wires each settings row and button to one of two click handlers: one opens
 * screens or clears the image cache and records an analytics event, the other sends an SMS invite
 * or runs the logout dialog. Each start refreshes the balance line. getUserMoney first shows the
 * last stored account response, then fetches a fresh one asynchronously and sends it through the
 * same Handler, which parses it, stores it and displays it.
 */
package com.garsalia.yyc.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.JYFragment;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetRequest;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.frame.view.JYLoadingDialog;
import com.garsalia.yyc.AboutActivity;
import com.garsalia.yyc.BalanceActivity;
import com.garsalia.yyc.ExpenseDetailsActivity;
import com.garsalia.yyc.FunctionMagActivity;
import com.garsalia.yyc.HelpActivity;
import com.garsalia.yyc.LoginActivity;
import com.garsalia.yyc.R;
import com.garsalia.yyc.RecordActivity;
import com.garsalia.yyc.SysSettingActivity;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.util.SPUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class TabSettingFragment extends JYFragment {
  
    @InjectView(id = R.id.tv_userye)
    private TextView tv_userye;
    
    /**
     * Static, so one options object is shared by every instance. RoundedBitmapDisplayer(100)
     * rounds corners with a 100-pixel radius, and RGB_565 uses 2 bytes per pixel instead of 4 and
     * has no alpha channel.
     */
    public static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_default) //设置图片在下载期间显示的图片
    .showImageForEmptyUri(R.drawable.icon_default_headimg)//设置图片Uri为空或是错误的时候显示的图片
    .showImageOnFail(R.drawable.icon_default_headimg)  //设置图片加载或解码过程中发生错误显示的图片	
    .cacheInMemory(false)//设置下载的图片是否缓存在内存中
    .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
    .displayer(new RoundedBitmapDisplayer(100))
    .bitmapConfig(Bitmap.Config.RGB_565)
    .build();
    
  	@InjectView(id = R.id.btn_cancel)
  	private Button btn_cancel;
  	
  	@InjectView(id = R.id.btn_share)
  	private Button btn_share;
  	
  	/**
  	 * The fields and ids arrays list the nine rows in the same order, and onCreateView sets a
  	 * click listener on every one of them, so each must be bound before it runs.
  	 */
  	@InjectMultiViews(
  	        fields = { 
  	    		"linear_syssetting",
  	    		"linear_function",
  	    		"linear_about",
  	            "linear_userfeedback",
  	            "linear_record",
  	            "linear_new_helper",
  	            "linear_money",
  	            "linear_clearCache",
  	            "linear_expense"}, 
  	            ids = { 
  	    		R.id.linear_syssetting,
  	    		R.id.linear_function,
  	    		R.id.linear_about,
  	            R.id.linear_userfeedback,
  	            R.id.linear_record,
  	            R.id.linear_new_helper,
  	            R.id.linear_money,
  	            R.id.linear_clearCache, 
  	            R.id.linear_expense
  	            }, index = 1)
  	 private LinearLayout  
  	 	linear_syssetting,
		linear_function,
		linear_about,
	 	linear_userfeedback,
	 	linear_record,
	 	linear_new_helper,
	 	linear_money,
	 	linear_expense,
	 	linear_clearCache;
  	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View initView = setContentView(R.layout.tab_setting_layout);
        // The title bar is a separate fragment looked up by id in the fragment manager. It must
        // already be attached, because the result is cast and used without a null check.
        TitleFragment_Login f1 = (TitleFragment_Login) getFragmentManager()
    	.findFragmentById(R.id.title_fragment);
    	f1.setTitleText("设置");
    	
    	// For users of type 0, the record row gets the top-item selector background and a 15dp
    	// left padding, for example 30 pixels at density 2.0. setPadding also resets the top,
    	// right and bottom padding to 0.
    	if (JYApplication.getInstance().loginUserInfo().getUserType()==0) {
    		linear_record.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_top_selector));
    		linear_record.setPadding(DipToPixels(getActivity(), 15), 0, 0, 0);
		}
		SPUtils.hasDisplayNumber();
		// GONE also removes the button's space from the title bar.
		f1.hideBackBtn();
		
    	linear_new_helper.setOnClickListener(new GoSysSettingClick());
    	linear_syssetting.setOnClickListener(new GoSysSettingClick());
    	linear_function.setOnClickListener(new GoSysSettingClick());
    	linear_about.setOnClickListener(new GoSysSettingClick());
        // Share and logout use the same listener class, which tells them apart by view id.
        btn_cancel.setOnClickListener(new CancelClick());
        btn_share.setOnClickListener(new CancelClick());
        linear_userfeedback.setOnClickListener(new GoSysSettingClick());
        linear_record.setOnClickListener(new GoSysSettingClick());
        linear_money.setOnClickListener(new GoSysSettingClick());  
        linear_clearCache.setOnClickListener(new GoSysSettingClick());
        linear_expense.setOnClickListener(new GoSysSettingClick());
        // 长按缓存清理切换调试日志
        linear_clearCache.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// JYLog.DEBUG is a static flag, so the toggle affects logging across the whole
				// process until the next long press.
				JYLog.DEBUG = !JYLog.DEBUG;
				// Returning false leaves the long press unconsumed, so the row's normal click
				// handler can still run on release and start a cache clean.
				return false;
			}
		});
		return initView;
    }
    
    /**
     * Uses the name stored locally for this user id, or the raw id when none is found. The invite
     * text goes to the SMS composer through a VIEW intent with the MMS-SMS type and the sms_body
     * extra.
     */
    public void shareBySms(View v) {
		String userId = getJYApplication().loginUserInfo().getUserId();
		String ms=DBManager.getInstance().selectForName(userId);
		if (TextUtils.isEmpty(ms)) {
			ms=userId;
		}
		String path=ms+"邀请您下载嘟一下。"+"http://app.example/protation/protation.jsp";
		
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent.setType("vnd.android-dir/mms-sms");
		sendIntent.putExtra("sms_body", path);
		startActivity(sendIntent);
		
	}
    
    /**
     * Multiplies by the display density and rounds half up by adding 0.5 before truncating. For
     * example, 15dp at density 1.5 gives 22.5 + 0.5 = 23.
     */
    private static int DipToPixels(Context context, int dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        int result;
        float valueDips = (float) dipValue;
        result = (int) (valueDips * scale + 0.5f);
        return result;
    }
    
    @Override
    public void onStart() {
    	// Runs on every start, so coming back to the tab refreshes the balance.
    	super.onStart();
    	getUserMoney();
    }
    
    void getUserMoney(){
		// A Handler built with no looper binds to the calling thread, here the one running
		// onStart. Messages from the network callback are therefore handled on that thread, where
		// the TextView can be updated.
		final Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				String string=String.valueOf(msg.obj);
				// These defaults remain when parsing fails. If msg.obj is null, String.valueOf
				// gives "null", which fails to parse, and the line then shows 0.0 and 0 * 0.0 =
				// 0.0.
				String credit_balance = "0.0";
				int all_resource_num = 0;
				double current_price = 0.0;
				try {
					JSONObject jsonObject=new JSONObject(string);
					credit_balance=jsonObject.getJSONObject("data").getString("credit_balance");
					all_resource_num=jsonObject.getJSONObject("data").getInt("all_resource_num");
					current_price=jsonObject.getJSONObject("data").getDouble("current_price");
					// The raw response is stored only after all three fields parse, so a payload
					// missing any of them never replaces the stored one.
					SPUtils.setString("UserMoney", String.valueOf(string));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The second argument is resource count times price, so 3 resources at 0.5
					// give 1.5. The try also catches getActivity() returning null if the fragment
					// has detached before the message is handled.
					tv_userye.setText(MessageFormat.format(
							getActivity().getString(R.string.textview_yhye),
							credit_balance, all_resource_num * current_price));
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};
		
		// The stored response is shown before the request is sent, so the line has a value without
		// waiting for the network.
		Message msgSp = new Message();
		msgSp.obj = SPUtils.getString("UserMoney");
		msgSp.what = 0;
		handler.sendMessage(msgSp);
		String tu = "http://app.example/api/client?cmd=selAccountInfo&userId="+JYApplication.getInstance().loginUserInfo().getUserId()+"&key=YOUR_API_KEY";
		JYNetRequest request = new JYNetRequest(tu, "GET");
		request.isJsonData = false;
		request.isShowLoading = false;
		request.listener = new JYNetListener() {

			@Override
			public void netSuccess(JYNetEntity netEntity) {

				Message msg = new Message();
				try {
					JSONObject jo = new JSONObject(netEntity.content);
					String result = jo.getString("result");
					// Only a result of "0" updates the display. Any other code, or a body that
					// fails to parse, leaves the stored value on screen.
					if ("0".equals(result)) {
						msg.obj = netEntity.content;
						msg.what = 0;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void netException(Throwable error, String content) {
			}
		};
		JYNetUtils.postByAsync(request);
		
	}

    /**
     * Handles both the share and logout buttons: btn_share sends the SMS invite, and any other
     * view id opens the logout confirmation.
     */
    class CancelClick implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_share) {
				shareBySms(null);
			}else {
			new AlertDialog.Builder(getActivity())
			.setTitle("退出当前帐号")
			.setMessage("是否需要注销?")
			.setPositiveButton(getResources().getString(R.string.btn_positive), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clears the login flag and the stored voice-call credentials before the login
					// screen opens. The two broadcasts let other components react to the logout.
					SPUtils.setLogin(false);
					getActivity().sendBroadcast(new Intent("com.garsalia.yyc.needlogout"));
					getActivity().sendBroadcast(new Intent("com.jy.yyc.clearTask"));
					SPUtils.setString("voipAccount", "");
					SPUtils.setString("voipPwd", "");
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					// Finishing the host activity removes the logged-out settings screen from the
					// back stack.
					getActivity().finish();
				}
			})
			.setNegativeButton(getResources().getString(R.string.btn_negative), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).show();
			}
		}
	}
  	
    /**
     * Routes each row by view id. Rows that set actionName also report an Action_Click analytics
     * event after the switch, with that name as type and __ct__ set to 1. The system-setting and
     * function rows leave actionName empty, so they report nothing.
     */
    class GoSysSettingClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			String actionName = "";
			Intent intent=null;
			switch (v.getId()) {
			case R.id.linear_syssetting:
				intent=new Intent(getActivity(), SysSettingActivity.class);
				startActivity(intent);
				break;
			case R.id.linear_function:
				intent=new Intent(getActivity(), FunctionMagActivity.class);
				startActivity(intent);
				break;
			case R.id.linear_about:
				actionName = "设置页面-关于嘟一下";
				intent=new Intent(getActivity(), AboutActivity.class);
				startActivity(intent);
				break;
			case R.id.linear_userfeedback:
				actionName = "设置页面-用户反馈";
				// Feedback goes through the feedback agent, which calls sync() before opening its
				// own screen.
				FeedbackAgent agent = new FeedbackAgent(getActivity());
				agent.sync();
				agent.startFeedbackActivity();
				break;
			case R.id.linear_record:
				actionName = "设置页面-通话记录";
				intent=new Intent(getActivity(), RecordActivity.class);
				intent.putExtra("recordType", 4);
				startActivity(intent);
				break;
			case R.id.linear_money:
				actionName = "设置页面-帐户余额";
				intent=new Intent(getActivity(), BalanceActivity.class);
				startActivity(intent);
				break;
			case R.id.linear_clearCache:
				actionName = "设置页面-缓存清理";
				// The delayed runnable dismisses the dialog and shows the done message one second
				// later, however long the disk clear below takes. The isShowing check skips
				// dismissing a dialog that is already closed.
				final JYLoadingDialog dialog=com.garsalia.frame.view.JYLoadingDialog.showLoadingDialog("", "正在清理缓存...");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						JYTools.showAppMsg("缓存清理完毕");
					}
				}, 1000);
				JYImageLoaderConfig.clearDiskCache();
				break;
			case R.id.linear_expense:
				actionName = "设置页面-消费记录";
				intent = new Intent(getActivity(),ExpenseDetailsActivity.class);
				startActivity(intent);
				break;
			case R.id.linear_new_helper:
				intent = new Intent(getActivity(),HelpActivity.class);
				startActivity(intent);
				actionName = "设置页面-新手帮助";
				break;
			default:
				break;
			}
			if (!TextUtils.isEmpty(actionName)) {
				HashMap<String, String> map_value = new HashMap<String, String>();
				map_value.put("type", actionName);
				map_value.put("__ct__", String.valueOf(1));
				MobclickAgent.onEvent(getActivity(), "Action_Click", map_value);
			}
		}
	}

}
