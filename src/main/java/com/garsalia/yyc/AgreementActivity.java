/*
 * Shows the license and service agreement under a TitleView, setting its title and making the back
 * control close this screen.
 */
package com.garsalia.yyc;

import android.os.Bundle;
import android.view.View;

import com.garsalia.frame.JYActivity;
import com.galnovex.elx.view.TitleView;

public class AgreementActivity extends JYActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		TitleView n_title_fragment = (TitleView)findViewById(R.id.n_title_fragment);
		n_title_fragment.setTitleText("软件许可及服务协议");
		// The back handler only finishes, returning to the screen that opened it.
		n_title_fragment.setBackClickLisntener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
