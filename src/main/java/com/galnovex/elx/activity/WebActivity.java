/*
 * Shows a page in a WebView under a title bar, using the "title" and "url" extras. An empty title
 * falls back to the help title string, and an empty url loads nothing. Links open in the same
 * WebView, and the back key walks page history before leaving. The WebView is destroyed with the
 * activity, and the screen closes on resume when JYApplication.isExit is set.
 */
package com.galnovex.elx.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garsalia.frame.JYApplication;
import com.garsalia.yyc.R;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.view.TitleView;

/**
 * 网页显示：extra "title" 标题，"url" 地址
 */
public class WebActivity extends BaseActivity {
	TitleView titleView = null;
	WebView n_setting_help_webview = null;
	String title = null;
	String url = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.n_setting_help_layout);
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		titleView = (TitleView) findView(R.id.n_title_fragment);
		n_setting_help_webview = (WebView) findView(R.id.n_setting_help_webview);
		// CommUtil.isEmpty decides the fallback, so a missing extra shows the help title.
		titleView.setTitleText(CommUtil.isEmpty(title) ? getString(R.string.n_setting_help_title) : title);
		titleView.hideRightImageBtn();
		titleView.setBackClickLisntener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Log.e("TAG", "URL:" + url);
		WebSettings settings = n_setting_help_webview.getSettings();
		settings.setJavaScriptEnabled(false);
		// 页面内链接仍在本界面打开
		n_setting_help_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String u) {
				// Loading the link here and returning true keeps navigation in this view instead
				// of handing it to another app.
				view.loadUrl(u);
				return true;
			}
		});
		if (!CommUtil.isEmpty(url)) {
			n_setting_help_webview.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's history; only when there is no earlier page does
		// default handling close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && n_setting_help_webview != null && n_setting_help_webview.canGoBack()) {
			n_setting_help_webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (JYApplication.isExit) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (n_setting_help_webview != null) {
			// Releases the WebView's resources before the activity is torn down; the null check
			// guards a view that was never assigned.
			n_setting_help_webview.destroy();
		}
		super.onDestroy();
	}
}
