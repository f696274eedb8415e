/*
 * Fetches the account balance once on creation and shows it in a sentence with the amount in red.
 * init posts to the selbalance command with no parameters, and the success callback builds the
 * styled text.
 */
package com.garsalia.yyc;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.fragment.TitleFragment_Login;

public class BalanceActivity extends JYActivity {

	@InjectView(id = R.id.tv_balance)
	private TextView tv_balance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		//创建Activity，设置ContentView
		setContentView(R.layout.activity_balance);
		//设置标题
		((TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment))
				.setTitleText("帐户余额");
		
		init();
	}

	private void init() {
	    /*
         * 接口： 查用户余额
         */
		JYNetUtils.postByAsyncWithJson("http://client-api.example/api/client?cmd=selbalance", null, new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {
					// A missing or unreadable "data" field throws; the catch prints it and leaves
					// tv_balance as the layout set it.
					String data = netEntity.jsonObject.getString("data");
					String str = "您当前的余额是:"+data+"元";
					
					ForegroundColorSpan redSpan = new ForegroundColorSpan(
							Color.RED);
					SpannableStringBuilder builder = new SpannableStringBuilder(str);
					// The red span covers the first place the amount appears: for data "12.5" the
					// eight-character prefix puts it at 8, so the span runs from 8 to 12.
					int num = str.indexOf(data);
					builder.setSpan(redSpan, num, data.length() + num,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					tv_balance.setText(builder);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
