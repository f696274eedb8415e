/*
 * Shows the free-call screen: onCreate inflates the layout, sets the title text, and puts a
 * VoipOnLineListFragment into the content container under the tag "VOIP". It also turns the title
 * bar's submit button into a usage-records link.
 */
package com.garsalia.yyc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.garsalia.frame.JYActivity;
import com.garsalia.yyc.fragment.TitleFragment_Login;
import com.garsalia.yyc.fragment.VoipOnLineListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class VOIPOnLineListActivity extends JYActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressbook);
		
		// The layout must hold a fragment with id title_fragment; if it does not, the lookup
		// returns null and the calls that follow throw.
		TitleFragment_Login fragment =  (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		fragment.setTitleText("免费电话");
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		VoipOnLineListFragment bookListFragment = new  VoipOnLineListFragment();
		ft.replace(R.id.layout_content, bookListFragment, "VOIP");
		ft.commit();

		fragment.replaceSubmitText("使用记录");
		// A click logs an "Action_Click" analytics event that names where it came from, then opens
		// RecordActivity with recordType 3.
		fragment.showSubmitBtn(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HashMap<String, String> map_value = new HashMap<String, String>();
				map_value.put("type", "从免费电话页面进入使用记录");
				// umeng 事件计数参数
				map_value.put("__ct__", String.valueOf(1));
				MobclickAgent.onEvent(getActivity(), "Action_Click", map_value);
				
				Intent intent=new Intent(VOIPOnLineListActivity.this,RecordActivity.class);
				intent.putExtra("recordType", 3);
				startActivity(intent);
			}

			
		});
	}

}
