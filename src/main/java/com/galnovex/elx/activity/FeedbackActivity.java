/*
 * Lets the user type feedback, shows how many of 300 characters remain as they type, and posts
 * non-empty text to the server. A result of "1" thanks the user and closes the screen. Other
 * results or errors only show a toast and keep the text for another try.
 */
package com.galnovex.elx.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetRequest;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.R;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.util.LogUtil;
import com.galnovex.elx.view.TitleView;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity{
	TitleView titleView = null;
	WebView n_setting_help_webview = null;
	String title = null;
	String url = null;
	View okBtn = null;
	EditText n_feedback_edittext = null;
	TextView n_feak_hksr = null;
	Handler mainHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.n_feedback_layout);
		// Marks the SZ_INDEX tab in the bottom bar provided by BaseActivity.
		initBottomTab(SZ_INDEX);
		titleView = (TitleView) findView(R.id.n_title_fragment);
		n_feedback_edittext = (EditText) findView(R.id.n_feedback_edittext);
		n_feak_hksr =(TextView) findView(R.id.n_feak_hksr);
		okBtn = findView(R.id.ok_btn);
		titleView.setTitleText("意见反馈");
		Log.e("TAG", "URL:"+url);
		titleView.setBackClickLisntener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String feedback = n_feedback_edittext.getText().toString();
				// Empty input is rejected locally with a prompt, and no request is sent.
				if(CommUtil.isEmpty(feedback)){
					JYTools.showToastAtBottom(FeedbackActivity.this, "请输入您的宝贵意见");
				}else{
					send(feedback);
				}
			}
		});
		n_feedback_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The hint counts down from 300 by the current length, e.g. 12 characters show
				// 还可输入288字; an empty box shows the default hint instead.
				if(CommUtil.isEmpty(n_feedback_edittext.getText().toString())){
					n_feak_hksr.setText("最多可输入300字");
				}else{
					n_feak_hksr.setText(new StringBuilder("还可输入").append(300-n_feedback_edittext.getText().length()).append("字").toString());
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Posts the content with the key as form data; the reply is parsed from the raw content text,
	 * and its result field decides success.
	 */
	void send(String content){
		JYNetRequest request = new JYNetRequest("http://service.example/api/client?cmd=selPeriodBill","POST");
		request.isJsonData = false;
		request.isShowLoading = true;
		request.loadTitle = null;
		request.loadContent = "提交中，请稍后";
		request.requestParams.put("key","YOUR_API_KEY");
		request.requestParams.put("content", content);
		request.listener = new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {
					JSONObject json = new JSONObject(netEntity.content);
					String result = json.getString("result");
					if("1".equals(result)){
						JYTools.showToastAtBottom(FeedbackActivity.this, "感谢您的宝贵意见");
	    			 	FeedbackActivity.this.finish();
					}else{
						JYTools.showToastAtBottom(FeedbackActivity.this, json.getString("msg"));
					}
				} catch (Exception e) {
					JYTools.showToastAtBottom(FeedbackActivity.this, "操作异常");
					LogUtil.w(new StringBuilder("loadHistory netSuccess exception: ").append(e.getMessage()).toString());
					e.printStackTrace();
				}
			}
			@Override
			public void netException(Throwable error, String content) {
				JYTools.showToastAtBottom(FeedbackActivity.this, "操作异常,请检查您的网络");
				super.netException(error, content);
				LogUtil.w(new StringBuilder("loadHistory netException exception: ").append(error.getMessage()).append(
									"\n content:").append(content).toString());
			}
			@Override
			public void netFinish() {
				super.netFinish();
			}
		};
		JYNetUtils.postByAsync(request);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The screen closes itself whenever it resumes while JYApplication.isExit is set.
		if(JYApplication.isExit){
			finish();
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Any touch that reaches the activity because no child view consumed it hides the soft
		// keyboard before normal handling.
		CommUtil.hideInputSoft(this);
		return super.onTouchEvent(ev);
	}
}
