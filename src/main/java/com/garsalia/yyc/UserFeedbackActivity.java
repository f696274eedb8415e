/*
 * Shows the feedback screen: after inflating the layout it finds the title fragment by id, sets
 * the title, relabels the submit button and shows that button with a click listener.
 */
package com.garsalia.yyc;

import android.os.Bundle;
import android.view.View;

import com.garsalia.frame.JYActivity;
import com.garsalia.yyc.fragment.TitleFragment_Login;

public class UserFeedbackActivity extends JYActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userfeedback);
		TitleFragment_Login title_fragment=(TitleFragment_Login)getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		title_fragment.setTitleText("用户反馈");
		title_fragment.replaceSubmitText("提交");
		title_fragment.showSubmitBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
}
