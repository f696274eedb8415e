/*
 * Shows the user's spending for a chosen date range. Two text views hold the begin and end times.
 * Tapping either one opens a date picker, which writes the chosen day back as "yyyy-MM-dd
 * 00:00:00" or "yyyy-MM-dd 23:59:59". selectClick checks that begin comes before end, then posts
 * both times. On success it fills a summary line with the date range and total, plus separate
 * voice and meeting costs, with the amounts in red.
 */
package com.garsalia.yyc;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.fragment.TitleFragment_Login;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 消费记录页面
 */
public class ExpenseDetailsActivity extends JYActivity {
	
	/***
	 * 本周消费
	 */
	public static final int EXPENSE_WEEK = 10;
	/***
	 * 本月消费
	 */
	public static final int EXPENSE_MONTH = 11;
	/***
	 * 上个月消费
	 */
	public static final int EXPENSE_LASTMONTH = 12;
	
	@InjectMultiViews(fields = { "tv_limit", "tv_expense_meet", "tv_expense_voice","tv_beginTime","tv_endTime" }
	, ids = { R.id.tv_limit, R.id.tv_expense_meet, R.id.tv_expense_voice,R.id.tv_beginTime,R.id.tv_endTime }, index = 1)
	private TextView tv_limit;
	@InjectMultiViews(fields = { "tv_limit", "tv_expense_meet", "tv_expense_voice","tv_beginTime","tv_endTime" }
	, ids = { R.id.tv_limit, R.id.tv_expense_meet, R.id.tv_expense_voice,R.id.tv_beginTime,R.id.tv_endTime }, index = 1)
	private TextView tv_expense_meet;
	@InjectMultiViews(fields = { "tv_limit", "tv_expense_meet", "tv_expense_voice","tv_beginTime","tv_endTime" }
	, ids = { R.id.tv_limit, R.id.tv_expense_meet, R.id.tv_expense_voice,R.id.tv_beginTime,R.id.tv_endTime }, index = 1)
	private TextView tv_expense_voice;
	@InjectMultiViews(fields = { "tv_limit", "tv_expense_meet", "tv_expense_voice","tv_beginTime","tv_endTime" }
	, ids = { R.id.tv_limit, R.id.tv_expense_meet, R.id.tv_expense_voice,R.id.tv_beginTime,R.id.tv_endTime }, index = 1)
	private TextView tv_beginTime;
	@InjectMultiViews(fields = { "tv_limit", "tv_expense_meet", "tv_expense_voice","tv_beginTime","tv_endTime" }
	, ids = { R.id.tv_limit, R.id.tv_expense_meet, R.id.tv_expense_voice,R.id.tv_beginTime,R.id.tv_endTime }, index = 1)
	private TextView tv_endTime;
	private DatePickerDialog dateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_expense_details);
		TitleFragment_Login fragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		fragment.setTitleText("消费记录");
		// contrastDate later parses these texts with "yyyy-MM-dd HH:mm:ss", so they need to be in
		// that form to be compared correctly.
		tv_beginTime.setText(JYTools.getCurrentDateText());
		tv_endTime.setText(JYTools.getCurrDayLasthour());
		// Each view gets its own listener, and the dialog it opens writes back to that same view.
		tv_beginTime.setOnClickListener(new ShowDateDialogListener());
		tv_endTime.setOnClickListener(new ShowDateDialogListener());
		fragment.showQuestion(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ExpenseDetailsActivity.this,HelpActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});
	}

	public void selectClick (View view) {
		selExpenseRecord();
	}
	
	private void selExpenseRecord() {
		final String beginTime = tv_beginTime.getText().toString();
		System.out.println(beginTime);
		final String endTime = tv_endTime.getText().toString();
		System.out.println(endTime);
		// contrastDate returns true when begin is at or after end, so equal times are rejected as
		// well.
		if (contrastDate(beginTime, endTime)) {
			JYTools.showToastAtTop(this, "开始时间不能大于结束时间");
		}else{
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			final BasicNameValuePair validateCodeParams = new BasicNameValuePair(
					"beginTime", beginTime);
			final BasicNameValuePair quantityParams = new BasicNameValuePair(
					"endTime", endTime);
			parameters.add(validateCodeParams);
			parameters.add(quantityParams);
			String url="http://service.example/api/client?cmd=selExpenseRecord";
			JYNetUtils.postByAsyncWithJson(url,
					parameters, new JYNetListener() {

						@Override
						public void netSuccess(JYNetEntity netEntity) {
							try {
								JSONObject json = netEntity.jsonObject;
								// Keeps only the text before the first space, so "yyyy-MM-dd
								// HH:mm:ss" becomes the 10-character date.
								String beginTimeStr = beginTime.split(" ")[0];
								String endTimeStr = endTime.split(" ")[0];
								SpannableStringBuilder textStyle = new SpannableStringBuilder("从");
								textStyle.append(beginTimeStr);
								// "从" is one character, so this span covers indexes 1 to 11, the
								// begin date only.
								textStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hintColor)), 1, textStyle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								textStyle.append("至");
								// After "至", the length is 12, so the end date gets colored from
								// 12 to 22.
								int beginPosition = textStyle.length();
								textStyle.append(endTimeStr);
								textStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hintColor)), beginPosition, textStyle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								textStyle.append("\r\n");
								// The server value is read as a number. A missing or non-numeric
								// value throws, the exception is caught below, and the views
								// keep their old text.
								Double totalprice = json.getDouble("totalprice");
								String str_totalprice = "总消费:" + totalprice + "元";
								// Example: for "总消费:12.5元", the colon is at index 3, so coloring
								// starts at 4 and stops before "元" at 8, making "12.5" red. The
								// appended spans keep their color inside textStyle.
								textStyle.append(getColorText(str_totalprice, str_totalprice.indexOf(":") + 1));
								tv_limit.setText(textStyle);
								Double voiceCost = json.getDouble("voiceCost");
								// With start 0, the whole number before "元" is red.
								tv_expense_voice.setText(getColorText(voiceCost + "元", 0));
								Double meetCost = json.getDouble("meetCost");
								tv_expense_meet.setText(getColorText(meetCost + "元", 0));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Parses both strings as "yyyy-MM-dd HH:mm:ss" and returns true when begin is not earlier than
	 * end. Example: begin "D 00:00:00" and end "D 23:59:59" on the same day compare negative, so
	 * it returns false and the query goes ahead.
	 */
	public boolean contrastDate(String beginTime,String endTime) {
		
		boolean bool = false;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c_begin = Calendar.getInstance(); 
		Calendar c_end  = Calendar.getInstance();
        try {
        	c_begin.setTime(df.parse(beginTime));
        	c_end.setTime(df.parse(endTime));
		} catch (ParseException e) {
			   System.err.println("格式不正确");
		       e.printStackTrace();
		}
        // A negative result means begin is earlier, zero means equal, and positive means later.
        int result = c_begin.compareTo(c_end);  
        bool = result >=0 ? true : false;
        return bool;
	}
	
	/**
	 * Colors the text red from startPosition up to, but not including, the last "元". The text must
	 * contain "元".
	 */
	private SpannableStringBuilder getColorText(String text,int startPosition) {
		int endPosition = text.lastIndexOf("元");
		SpannableStringBuilder textStyle = new SpannableStringBuilder(text);
		textStyle.setSpan(new ForegroundColorSpan(Color.RED), startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return textStyle;
	}
	
	
	class ShowDateDialogListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Every tap builds a new dialog set to today's date, not to the date already shown in
			// the view.
			Calendar calendar = Calendar.getInstance(Locale.CHINA);
			Date myDate = new Date();
			calendar.setTime(myDate);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			 dateDialog = new DatePickerDialog(ExpenseDetailsActivity.this,
						new DataListener(view), year, month, day);
			dateDialog.show(); // 显示DatePickerDialog组件
		}
	}

	/**
	 * Keeps the tapped view, so the chosen date goes back to that view and its id picks the time
	 * of day.
	 */
	class DataListener implements DatePickerDialog.OnDateSetListener {
		private  View vs;
		public DataListener(View view) {
			this.vs = view;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String month;
			// DatePicker months are 0-based, so March comes in as 2 and becomes 3 here.
			monthOfYear ++;
			// Pads to two digits, so month 3 and day 5 become "03" and "05", matching the pattern
			// contrastDate parses.
			if (monthOfYear < 10) {
				month = "0" + monthOfYear;
			} else {
				month = monthOfYear + "";
			}
			String data;
			if (dayOfMonth < 10) {
				data = "0" + dayOfMonth;
			} else {
				data = dayOfMonth + "";
			}
			
			// The begin view gets the start of the day and the end view the last second, so one
			// picked day covers the full day.
			switch (vs.getId()) {
			case R.id.tv_beginTime:
				((TextView) vs).setText(year+""+ "-" + month + "-"+ data +" "+"00:00:00");
				break;
			case R.id.tv_endTime:
				((TextView) vs).setText(year+""+ "-" + month + "-"+ data +" "+"23:59:59");
				break;
			}
		}
		
	}
}
