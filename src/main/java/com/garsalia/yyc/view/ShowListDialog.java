/*
 * Alert dialog that shows a list of strings under an optional title and passes row clicks to a
 * listener the caller supplies. The constructors store the list, listener and context. setTitiles
 * must run before the dialog is created, because onCreate reads the title only once, when it
 * inflates the layout. The inner adapter builds every row from the stored list.
 */
package com.garsalia.yyc.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.yyc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击的dialog样式
 */
public class ShowListDialog extends AlertDialog {

	private Context context;
	private List<String> mlist;
	private AdapterView.OnItemClickListener monitemclicklistener;
	private String mtitle;


	public ShowListDialog(Context context, AdapterView.OnItemClickListener onitemclicklistener, List<String> list) {
		super(context);
		this.mlist = list;
		this.context = context;
		this.monitemclicklistener = onitemclicklistener;
	}

	public ShowListDialog(Context context, AdapterView.OnItemClickListener onitemclicklistener, String[] list) {
		super(context);
		addList(list);
		this.context = context;
		this.monitemclicklistener = onitemclicklistener;
	}

	/**
	 * @param list
	 *            添加数据源
	 */
	public void addList(String[] list) {
		// Replaces any earlier list rather than appending to it, so calling addList twice keeps
		// only the second array; the array must not be null.
		mlist = new ArrayList<String>();
		for (int i = 0; i < list.length; i++) {
			mlist.add(list[i]);
		}

	}
	/**
	 * @param str
	 * 		设置表头文字
	 */
	public void setTitiles(String str) {
		mtitle = str;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(context).inflate(R.layout.v4_dialog_list, null);
		ListView mview = (ListView) view.findViewById(R.id.lv_dialogList);
		TextView mtxt_title = (TextView) view.findViewById(R.id.txt_title);
		// A null or empty title hides the header view entirely instead of showing a blank line.
		if (TextUtils.isEmpty(mtitle)) {
			mtxt_title.setVisibility(View.GONE);
		}else{
			mtxt_title.setVisibility(View.VISIBLE);
			mtxt_title.setText(mtitle);
		}
		mview.setAdapter(new MAdapter());
		mview.setOnItemClickListener(monitemclicklistener);
		setContentView(view);
	}

	public class MAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return mlist.size();
		}

		@Override
		public Object getItem(int arg0) {

			return mlist.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {

			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// Inflates a new row for every position and ignores the recycled view in arg1; the row
			// id is simply its position.
			View view = LayoutInflater.from(context)
					.inflate(R.layout.v4_layout_dialog_choosephotofile, null);
			TextView txt_info = (TextView) view.findViewById(R.id.txt_Info);
			txt_info.setText(mlist.get(arg0));
			return view;
		}

	}
}
