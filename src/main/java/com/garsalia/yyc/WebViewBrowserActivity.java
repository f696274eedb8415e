/*
 * Shows the page named by the "url" extra in a WebView with JavaScript and zoom on, and keeps
 * followed links inside it. It mirrors load progress in a bar and the page title in the activity
 * title, and makes Back step through page history before leaving.
 */
package com.garsalia.yyc;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garsalia.frame.JYActivity;

/**
 * 内置浏览器：打开聊天消息中的链接，extras "url"
 */
public class WebViewBrowserActivity extends JYActivity {

	private WebView webview;
	private ProgressBar load_progressbar;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webviewbrowser);
		webview = (WebView) findViewById(R.id.webview);
		load_progressbar = (ProgressBar) findViewById(R.id.load_progressbar);

		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);
		// 链接在本页面内打开
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps the link in this WebView rather
				// than handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				load_progressbar.setProgress(newProgress);
				// The bar hides once progress reaches 100 and shows again on the next load.
				load_progressbar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				setTitle(title);
			}
		});

		String url = getIntent().getStringExtra("url");
		// Without a url, the page stays blank.
		if (url != null) {
			webview.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while history exists; otherwise the activity handles it normally.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		webview.destroy();
		super.onDestroy();
	}
}
