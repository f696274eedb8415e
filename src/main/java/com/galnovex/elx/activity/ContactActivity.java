/*
 * Contact picker screen that hosts a ContactFragment. The source type, source name and selection
 * limit, 9 unless the intent or saved state gives another, are passed into the fragment's
 * constructor. The fragment's submit button and the back key both finish the screen with result
 * code 14, leaving any chosen contacts to be read from wherever the fragment stores them.
 */
package com.galnovex.elx.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.garsalia.frame.JYActivity;
import com.garsalia.yyc.R;
import com.galnovex.elx.fragment.AddressBookLocalFragment;
import com.galnovex.elx.fragment.ContactFragment;

/**
 * 联系人选择界面，默认一次最多选择9人
 *
 */
public class ContactActivity extends JYActivity {
	/**
	 * 选择来源：语音留言 / 文字留言
	 */
	public static final String SELECT_SOURCE_AUDIO_LEAVE = "AUDIO.LEAVE";
	public static final String SELECT_SOURCE_TEXT_LEAVE = "TEXT.LEAVE";

	String selectSource = null;
	String sourceName = null;
	/** 默认最多选择9人 */
	public int maxPerson = 9;

	ContactFragment contactFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_activity_contact);
		if (savedInstanceState != null) {
			sourceName = savedInstanceState.getString("sourceName");
			// The current maxPerson, 9, is the fallback when the saved state or intent has no
			// "maxPerson".
			maxPerson = savedInstanceState.getInt("maxPerson", maxPerson);
			selectSource = savedInstanceState.getString("selectSource");
		} else {
			sourceName = getIntent().getStringExtra("sourceName");
			maxPerson = getIntent().getIntExtra("maxPerson", maxPerson);
			selectSource = getIntent().getStringExtra("selectSource");
		}

		contactFragment = new ContactFragment(selectSource, sourceName, maxPerson, true, false, false, false);
		FragmentManager frm = getSupportFragmentManager();
		FragmentTransaction transaction = frm.beginTransaction();
		// The fragment is added under the simple name of AddressBookLocalFragment as its tag, and
		// commitAllowingStateLoss lets the commit go through even if state was already saved.
		transaction.replace(R.id.n_root_layout, contactFragment, AddressBookLocalFragment.class.getSimpleName());
		transaction.show(contactFragment);
		transaction.commitAllowingStateLoss();

		contactFragment.setSubmitListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				myFinish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// The first back event returns result 14 and finishes; the event still reaches super.
			myFinish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// sourceName is saved only when present, while selectSource is put even when null.
		if (sourceName != null) {
			outState.putString("sourceName", sourceName);
		}
		outState.putInt("maxPerson", maxPerson);
		outState.putString("selectSource", selectSource);
	}

	void myFinish() {
		// Result 14 carries no Intent data; the opener learns only that picking ended.
		setResult(14);
		finish();
	}
}
