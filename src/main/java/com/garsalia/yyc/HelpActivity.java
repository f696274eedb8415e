/*
 * Shows a collapsible question-and-answer list in which at most one answer is expanded at a time.
 * The row matching the "type" intent extra opens on entry, and taps expand or collapse answers
 * through the tracked opetateLayout. A long press on the second row toggles the debug log flag.
 */
package com.garsalia.yyc;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.log.JYLog;
import com.garsalia.yyc.fragment.TitleFragment_Login;

public class HelpActivity extends JYActivity{
	
	/**
	 * Row index to open on entry; with two rows, only 0 and 1 match one.
	 */
	public static final int TYPE_VOICE = 0;
	public static final int TYPE_VOTE = 1;
	public static final int TYPE_COST = 2;
	public static final int TYPE_CALLNUMBER = 3;
	public static final int TYPE_TERMINAL = 4;
	private int type;
	

	/**
	 * Parallel arrays that must stay the same length, since the row count comes from questions
	 * alone.
	 */
	private String[] questions = {"嘟一下怎么计费？","额度赠送说明"};
	private String[] answers = {"电话会议0.25元/接通方/分钟","我们为新注册企业前三个月逐月赠送75元、25元、25元话费。"};
	
	@InjectView(id=R.id.helpList)
	private ListView helpList;
	
	private TextView opetateLayout=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_help);
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitleText("帮助");		
		// The default of -1 matches no row, so no answer is forced open.
		type = getIntent().getIntExtra("type", -1) ;
		
		HelpAdapter adapter = new HelpAdapter();
		helpList.setAdapter(adapter);
		helpList.setOnItemClickListener(lvOnItemClickListener);
		helpList.setOnItemLongClickListener(new IsShowLog());
	}
	
	private class HelpAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return questions.length;
		}

		@Override
		public Object getItem(int position) {
			return questions[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			if(convertView==null){
				view=getLayoutInflater().inflate(R.layout.help_list_item, null);
				holder = new ViewHolder();
				holder.tv_question=(TextView) view.findViewById(R.id.tv_question);
				holder.tv_answer=(TextView) view.findViewById(R.id.tv_answer);
				view.setTag(holder);
			}else{
				view=convertView;
				holder=(ViewHolder) view.getTag();
			}
			
			holder.tv_question.setText(questions[position]);
			holder.tv_answer.setText(answers[position]);
			
			// Remembers the opened answer so a later tap can collapse it.
			if(position==type){
				holder.tv_answer.setVisibility(View.VISIBLE);
				opetateLayout=holder.tv_answer;
			}
		
			return view;
		}
		
		private class ViewHolder{
			TextView tv_question;
			TextView tv_answer;
		}
	}
	
	private AdapterView.OnItemClickListener lvOnItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView operate=(TextView) view.findViewById(R.id.tv_answer);
			// Tapping the open row hides it and clears the tracking; tapping another row hides the
			// tracked one and shows this one, e.g. row 0 open, tap row 1: row 0 hides and row 1
			// becomes tracked.
			if(operate==opetateLayout){
				operate.setVisibility(operate.getVisibility()==View.GONE?View.VISIBLE:View.GONE);
				opetateLayout=null;
			}else{
				if(opetateLayout!=null){
					opetateLayout.setVisibility(View.GONE);
				}
				opetateLayout=operate;
				opetateLayout.setVisibility(View.VISIBLE);
			}
		}
	};
	
	// 长按第二项切换日志开关
	class IsShowLog implements AdapterView.OnItemLongClickListener{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Returns false, so the long press is not reported as consumed.
			if(position == 1)JYLog.DEBUG = !JYLog.DEBUG;
			return false;
		}};
}
