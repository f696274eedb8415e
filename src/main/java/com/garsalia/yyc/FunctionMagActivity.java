/*
 * Shows the function management screen and sets the title text on the title fragment found in its
 * layout.
 */
package com.garsalia.yyc;

import android.os.Bundle;

import com.garsalia.frame.JYActivity;
import com.garsalia.yyc.fragment.TitleFragment_Login;

public class FunctionMagActivity extends JYActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_functionmag);
		
		TitleFragment_Login title=(TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		
		title.setTitleText("功能管理");
	}

}
