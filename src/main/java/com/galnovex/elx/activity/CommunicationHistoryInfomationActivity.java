/*
 * Detail screen for one history entry: it reads the entry from the intent extras, or from saved
 * state after recreation, shows its name and phones, and fills the list with
 * CommunicationHistoryInfomationAdapter built from that entry. Registration, back-key closing and
 * the exit-flag check come from BaseActivity, and the title bar's back button also closes the
 * screen.
 */
package com.galnovex.elx.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.garsalia.frame.JYApplication;
import com.garsalia.yyc.R;
import com.galnovex.elx.adapter.CommunicationHistoryInfomationAdapter;
import com.galnovex.elx.beans.CommunictionHistory;
import com.galnovex.elx.view.TitleView;

public class CommunicationHistoryInfomationActivity extends BaseActivity {
	TitleView titleView = null;
	CommunictionHistory currHistory = null;
	ListView datalistview = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.n_communicationhistory_sing);
		datalistview = (ListView) findView(R.id.datalistview);
		titleView = (TitleView) findView(R.id.n_title_fragment);
		titleView.setBackClickLisntener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				finish();
			}
		 });
		if (savedInstanceState != null) {
			currHistory = (CommunictionHistory) savedInstanceState.getSerializable("currHistory");
		} else {
			// getExtras assumes the screen was started with extras carrying currHistory; the name
			// and phone lines below need a non-null entry.
			currHistory = (CommunictionHistory) getIntent().getExtras().getSerializable("currHistory");
		}
		findTextView(R.id.n_comminfo_name).setText(currHistory.getName());
		findTextView(R.id.n_comminfo_phone).setText(currHistory.getPhones());
		datalistview.setAdapter(new CommunicationHistoryInfomationAdapter(this, currHistory,null));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putSerializable("currHistory", currHistory);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Defers to BaseActivity, so the back key still finishes the screen there.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(JYApplication.isExit){
			finish();
		}
	}
	
}
