/*
 * Shows the settings screen: after inflating its layout it looks up the title fragment by id and
 * sets its title text, so that fragment must be in activity_setting.
 */
package com.garsalia.yyc;

import android.os.Bundle;

import com.garsalia.frame.JYActivity;
import com.garsalia.yyc.fragment.TitleFragment_Login;

public class SysSettingActivity extends JYActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		TitleFragment_Login title_fragment=(TitleFragment_Login)getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		title_fragment.setTitleText("\u80ab\u5e97\u593e\u6d6c");
	}
}
