/*
 * List view built on JYListView that gives every hook the base class requires an empty body, so
 * header and footer refresh, scroll state changes, item clicks and handler messages all do nothing
 * here.
 */
package com.garsalia.yyc.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.garsalia.frame.view.JYListView;

public class RecordListview extends JYListView{

	/**
	 * Each of the three constructors only passes its arguments to the matching JYListView
	 * constructor.
	 */
	public RecordListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RecordListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecordListview(Context context) {
		super(context);
	}

	@Override
	protected void headViewUpdateContent() {
		
	}

	@Override
	protected void bottomViewUpdateContent(AbsListView view,
			int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	protected void myHandleMessage(Message msg) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
}
