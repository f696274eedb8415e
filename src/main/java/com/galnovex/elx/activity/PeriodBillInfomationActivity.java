/*
 * Shows one bill or communication record as a detail list, choosing between the two beans with the
 * isCommInfo flag. The flag and beans come from the saved-instance bundle when the activity is
 * being recreated, otherwise from the launching intent's extras. onSaveInstanceState writes them
 * back under the same keys, so the two paths stay interchangeable. The chosen bean goes to a
 * CommunicationHistoryMeetAdapter, and the title depends on which bean is shown. The screen also
 * closes when it resumes while the application-wide exit flag is set.
 */
package com.galnovex.elx.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.garsalia.frame.JYApplication;
import com.garsalia.yyc.R;
import com.galnovex.elx.adapter.CommunicationHistoryMeetAdapter;
import com.galnovex.elx.beans.CommunictionHistory;
import com.galnovex.elx.beans.PeriodBill;
import com.galnovex.elx.view.TitleView;

import java.text.SimpleDateFormat;
import java.util.List;

public class PeriodBillInfomationActivity extends BaseActivity {
	
	TitleView titleView =null;
	ListView datalistview = null;
	List<PeriodBill> list = null;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat dsdf = new SimpleDateFormat("yyyy-MM-dd");
	CommunicationHistoryMeetAdapter adapter = null;
	PeriodBill history = null;
	boolean isCommInfo = false;
	CommunictionHistory communictionHistory = null ;
	int initTabIndex = SZ_INDEX;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.n_periodbill_infomation);
		// A non-null bundle means the activity is being recreated, so what onSaveInstanceState
		// stored wins over the original intent; both branches use the same keys and defaults.
		if(savedInstanceState != null){
			isCommInfo  = savedInstanceState.getBoolean("isCommInfo", false);
			history  = (PeriodBill)savedInstanceState.getSerializable("history");
			communictionHistory  = (CommunictionHistory)savedInstanceState.getSerializable("currHistory");
			initTabIndex = savedInstanceState.getInt("initTabIndex",SZ_INDEX);
		}else{
			isCommInfo  = getIntent().getBooleanExtra("isCommInfo", false);
			history  = (PeriodBill)getIntent().getSerializableExtra("history");
			communictionHistory  = (CommunictionHistory)getIntent().getSerializableExtra("currHistory");
			initTabIndex = getIntent().getIntExtra("initTabIndex",SZ_INDEX);
		}
		titleView = (TitleView) findView(R.id.n_title_fragment);
				
		datalistview = (ListView)findView(R.id.datalistview);
		datalistview = (ListView)findView(R.id.datalistview);
		titleView.setBackClickLisntener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
				
		// When isCommInfo is true, communictionHistory must be non-null, because getActivityType
		// is called on it below.
		if(!isCommInfo){
			titleView.setTitleText(R.string.n_periodbill_infomation_title);		
			datalistview.setAdapter(new CommunicationHistoryMeetAdapter(PeriodBillInfomationActivity.this, history,null));
			
		}else{
			datalistview.setAdapter(new CommunicationHistoryMeetAdapter(PeriodBillInfomationActivity.this, communictionHistory,null));
			// Activity type 3 selects the n_yuyue title; any other value selects the n_th title.
			if(3 == communictionHistory.getActivityType()){
				titleView.setTitleText(R.string.n_yuyue_infomation_title);
			}else{
				titleView.setTitleText(R.string.n_th_infomation_title);
			}
		}
				
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isCommInfo", isCommInfo);
		outState.putInt("initTabIndex", initTabIndex);
		// Null beans are not stored, so on restore getSerializable finds no key and the field
		// comes back as null.
		if(history != null){
			outState.putSerializable("history", history);
		}
		
		if(communictionHistory != null){
			outState.putSerializable("currHistory", communictionHistory);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The exit flag lives on JYApplication, so an exit started on another screen also closes
		// this one the next time it comes to the foreground.
		if(JYApplication.isExit){
			finish();
		}
	}
}
