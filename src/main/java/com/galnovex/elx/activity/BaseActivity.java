/*
 * Shared base for this app's screens: it registers each instance with the application object on
 * creation, closes on the back key or when the application's exit flag is set at resume, and
 * offers typed view lookup and bottom-tab selection. recall fills the application-wide
 * meetSelectContacts list with a single contact and sets result code 12 carrying that contact as
 * "currvo".
 */
package com.galnovex.elx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.yyc.R;
import com.galnovex.elx.beans.AddressBookBean;

import java.util.List;

public class BaseActivity extends JYActivity {
	public int	CY_INDEX	= 0, LXR_INDEX = 1, TX_INDEX = 2, SZ_INDEX = 3;
	View		lastClickView	= null;
	@Override
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int resId) {
		// The unchecked cast lets callers assign the result to any View subtype without writing a
		// cast; a wrong type fails only at the assignment, with a ClassCastException.
		return (T) findViewById(resId);
	}

	public TextView findTextView(int resId) {
		return findView(resId);
	}

	/**
	 * Marks the tab at index as selected and remembers it in lastClickView; index must be below
	 * the tab layout's child count, and nothing happens when the layout is absent from the current
	 * content view.
	 */
	public void initBottomTab(int index) {
		LinearLayout n_main_tab_layout = findView(R.id.n_a_main_tab_layout);
		if (n_main_tab_layout != null) {
			View view = n_main_tab_layout.getChildAt(index);
			view.setSelected(true);
			lastClickView = view;
		}
	}

	public void setView(int viewId) {
		setContentView(viewId);
	}

	public void changePage(View v) {
		
	}
	/***************************生命周期*****************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every screen built on this class becomes the application's current activity and context
		// and joins its activity list.
		JYApplication.getInstance().currActivity = this;
		JYApplication.getInstance().currContext = this;
		JYApplication.getInstance().addActivity(this);

	}

	/**
	 * 按返回键时关闭当前界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the screen, so a held key does not call finish
		// repeatedly; the event still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on each resume, so once the exit flag is set any screen still on the stack
		// closes itself when it comes back to the front.
		if(JYApplication.isExit){
			finish();
		}
	}

	public void addMeetSelectContacts(AddressBookBean target,List<AddressBookBean> selectTargetContacts){
		selectTargetContacts.add(target);
	}
	/**
	 * 回呼
	 * @param vo
	 */
	public void recall(AddressBookBean vo){
		// Clearing first leaves the shared list holding exactly the one contact passed in.
		JYApplication.getInstance().meetSelectContacts.clear();
		addMeetSelectContacts(vo, JYApplication.getInstance().meetSelectContacts);
		Intent data=new Intent();
		data.putExtra("currvo", vo);
		  // Only sets result 12; the caller receives it after this screen is finished by other
		  // code.
		  setResult(12, data);
	}
	
}
