/*
 * Shows the app's version name, a link line and an agreement entry, and runs a Umeng update check
 * on request. onCreate fills the version from the package manager and runs the link text through
 * FaceConversionUtil and Linkify. It then lays a custom touch span over each detected web URL,
 * which opens that address in a viewer. updateVersion logs a click event, shows a loading dialog
 * and starts the update check. The shared updateListener reports the outcome and closes that
 * dialog, and onDestroy unregisters the listener again.
 */
package com.garsalia.yyc;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.view.JYLoadingDialog;
import com.garsalia.yyc.face.FaceConversionUtil;
import com.garsalia.yyc.fragment.TitleFragment_Login;
import com.garsalia.yyc.view.LinkTouchMovementMethod;
import com.garsalia.yyc.view.TouchableSpan;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;

public class AboutActivity extends JYActivity {

	/**
	 * Created by updateVersion and closed by updateListener once the update check answers; it
	 * stays null until the first check.
	 */
	private JYLoadingDialog loadingDialog;

	@InjectView(id = R.id.tv_edition)
	private TextView tv_edition;

	@InjectView(id = R.id.tv_url)
	private TextView tv_url;
	
	/**
	 * The annotation's click attribute routes taps on this view to showAgree.
	 */
	@InjectView(id = R.id.tv_about, click = "showAgree")
	private TextView tv_about;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		( (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment))
				.setTitleText("关于嘟一下");

		PackageManager manager = getPackageManager();
		// If the package lookup fails, the stack trace is printed and tv_edition keeps whatever
		// text the layout gave it.
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			String version = info.versionName;
			tv_edition.setText(version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		SpannableString spannableString = FaceConversionUtil.getInstace()
				.getExpressionString(AboutActivity.this,
						tv_url.getText().toString());
		tv_url.setText(spannableString);

		Linkify.addLinks(tv_url, Linkify.WEB_URLS);
		CharSequence text = tv_url.getText();
		// The cast below needs a Spannable, so the span replacement runs only when the text
		// carries spans after Linkify.
		if (text instanceof Spannable) {
			tv_url.setMovementMethod(new LinkTouchMovementMethod());
			int end = tv_url.length();
			Spannable sp = (Spannable) tv_url.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

			// The builder copies the text together with its existing URLSpans, so each link range
			// ends up holding both the original URLSpan and a MyURLSpan over the same start and
			// end.
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			tv_url.setText(style);
		}
		
	}

	@Override
	protected void onDestroy() {
		// The update agent is set through a static setter, so clearing it here stops it keeping
		// this activity's listener after the screen is gone.
		UmengUpdateAgent.setUpdateListener(null);
		super.onDestroy();
	}

	public void showAgree(View v){
		Intent intent = new Intent(this, AgreementActivity.class);
		startActivity(intent);
	}
	
	
	/**
	 * Link span that draws its range blue, underlined and anti-aliased, and on finger lift starts
	 * an ACTION_VIEW intent for the URL it was built with.
	 */
	private class MyURLSpan extends TouchableSpan {

		private String mUrl;

		public MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public boolean onTouch(View widget, MotionEvent m) {
			int action = m.getAction();
			if (action == MotionEvent.ACTION_UP) {
				Uri uri = Uri.parse(mUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
			// Returns true for every action, not only ACTION_UP, so the span claims the whole
			// touch gesture.
			return true;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.BLUE);
			ds.setUnderlineText(true);
			ds.setAntiAlias(true);
		}

	}

	/**
	 * Registered by updateVersion and cleared in onDestroy; whatever the status, including ones
	 * not listed, it ends by closing a showing loadingDialog.
	 */
	UmengUpdateListener updateListener = new UmengUpdateListener() {
		@Override
		public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
			switch (updateStatus) {
			case 1: // has no update
				JYTools.showAppMsg("当前已是最新版本");
				break;
			case 2: // none wifi
				JYTools.showAppMsg("没有wifi连接， 只在wifi下更新");
				break;
			case 3: // time out
				JYTools.showAppMsg("超时");
				break;
			default:
				break;
			}

			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	};

	public void updateVersion(View v) {

	    /*
         * 操作： 点击
         * 
         * 事件属性对应值： 关于嘟一下-检测更新
         */
		HashMap<String, String> map_value = new HashMap<>();
		map_value.put("type", "关于嘟一下-检测更新");
		map_value.put("__ct__", String.valueOf(1));
		MobclickAgent.onEvent(getActivity(), "Action_Click", map_value);
		
		// 来自Umeng的自动更新
		loadingDialog = JYLoadingDialog.showLoadingDialog(this, "检测更新", "正在检测更新", false, true, null);
		UmengUpdateAgent.setUpdateListener(updateListener);
		UmengUpdateAgent.update(this);
	
	}
}
