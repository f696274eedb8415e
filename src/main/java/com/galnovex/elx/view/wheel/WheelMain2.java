/*
 * Builds a day, hour and minute picker from three WheelView2 widgets whose items are text labels.
 * initDateTimePicker finds the wheels and fills them via initThreeItem, which lists seven days
 * from today and preselects the next ten-minute slot after now plus five minutes. Every selection
 * sends the three selected labels to the WheelOnScrollListener. getTime and getTimeExistLable
 * rebuild a full date from those labels, taking the year and month from today.
 */
package com.galnovex.elx.view.wheel;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.garsalia.yyc.R;
import com.galnovex.elx.util.CommUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WheelMain2
{
	private View view;
	/**
	 * Pattern for the date texts in timeMap and for getTimeExistLable's output.
	 */
	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
	Map timeMap = new HashMap();
	Map xqMap = new HashMap();
	WheelView2 item1 = null;
	WheelView2 item2 = null;
	WheelView2 item3 = null;

	public WheelMain2(View view)
	{
		super();
		this.view = view;
		setView(view);
	}

	public View getView()
	{
		return view;
	}

	public void setView(View view)
	{
		this.view = view;
	}

	private List<String> getContentString(int s, int e)
	{
		List<String> arr = new ArrayList();
		for (int i = s; i <= e; i++)
		{
			arr.add(CommUtil.getDoubleLengthString(i));
		}
		return arr;
	}

	private static List<String> getJGContentString(int s, int e)
	{
		// (0, 59) gives l = 60 / 10 = 6 labels, for minutes 0, 10, … 50.
		int l = (e - s + 1) / 10;
		List<String> arr = new ArrayList<String>();
		for (int i = s; i < l; i++)
		{
			arr.add(CommUtil.getDoubleLengthString(i * 10));
		}
		return arr;
	}

	public void initDateTimePicker(final WheelOnScrollListener listener, Activity activity)
	{
		item1 = (WheelView2) view.findViewById(R.id.item1);
		item2 = (WheelView2) view.findViewById(R.id.item2);
		item3 = (WheelView2) view.findViewById(R.id.item3);
		initThreeItem(listener);
	}

	/**
	 * 获取选中的时间
	 * */
	public String getTime()
	{
		// Year and month come from today, moved to next month when the selected day is smaller
		// than today's. Day, hour and minute come from the selected labels, giving yyyy-MM-dd HH:mm:00.
		Calendar calendar = Calendar.getInstance();
		// On the 28th, a selected 02 lands in next month; MONTH is zero-based, hence month + 1
		// below.
		if (Integer.parseInt(item1.getSeletedItem()) < calendar.get(Calendar.DAY_OF_MONTH))
		{
			calendar.add(Calendar.MONTH, 1);
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		StringBuffer sb = new StringBuffer();
		sb.append(year)
		.append("-")
		.append(CommUtil.getDoubleLengthString((month + 1)))
		.append("-")
		.append(item1.getSeletedItem())
		.append(" ")
		.append(item2.getSeletedItem())
		.append(":")
		.append(item3.getSeletedItem()).append(":00");
		return sb.toString();
	}
	
	void initThreeItem(final WheelOnScrollListener listener){
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MINUTE, 5);// 计算五分钟之后的时间
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int mins = calendar.get(Calendar.MINUTE);
		// Next ten-minute slot: at 12:33 plus five, 12:38, t = 4 and the minute label is 40. At
		// 12:45 plus five, 12:50, t = 6, so the minutes become 00 and the hour advances, which can
		// also change the day.
		int t = ( mins / 10 + 1);
		String item = "";
		if(t==6){//分钟不小于50，进到下一小时
			item = "00";
			calendar.add(Calendar.HOUR_OF_DAY, 1);
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}else{
			item = t+"0";
		}
		//日期
		List<String> arr = new ArrayList<String>();
		// Seven consecutive days starting today; index i maps to the day label, the sdf1 date text
		// and CommUtil's weekday for that date.
		for(int i=0;i<7;i++){
			Calendar c2 = Calendar.getInstance();
			c2.add(Calendar.DAY_OF_MONTH, i);
			arr.add(CommUtil.getDoubleLengthString((c2.get(Calendar.DAY_OF_MONTH))));
			timeMap.put(i, sdf1.format(c2.getTime()));
			xqMap.put(i, CommUtil.getWeekOfDate(c2.getTime()));
		}
		
		// Shared by all three wheels; reports the selected labels, not indexes.
		WheelView2.OnWheelViewListener onWheelViewListener = new WheelView2.OnWheelViewListener()
		{
			@Override
			public void onSelected(int selectedIndex, String item)
			{
				Log.e("TAG","ScrollListener ......");
				Log.e("TAG", "ITEM:"+item1.getSeletedItem() + "---" + item2.getSeletedItem() + "---" + item3.getSeletedItem());
				listener.onScroll(item1.getSeletedItem(),item2.getSeletedItem(),item3.getSeletedItem());
			}
		};
		// item1 selects the day of the preselected time.
		item1.setItems(arr,"日");
		// Selection uses label text, so the day found above must be among the seven labels.
		item1.setSeletion(CommUtil.getDoubleLengthString(day));
		item1.setLable();
		item1.setOnWheelViewListener(onWheelViewListener);
		item2.setItems(getContentString(0, 23),"时");
		item2.setSeletion(CommUtil.getDoubleLengthString(hour));
		
		item2.setOnWheelViewListener(onWheelViewListener);
		item2.setLable();
		item3.setItems(getJGContentString(0, 59),"分");
		item3.setSeletion(item);
		item3.setOnWheelViewListener(onWheelViewListener);
		item3.setLable();
	}

	/**
	 * 获取带标签说明的时间
	 * */
	public String getTimeExistLable(){
		StringBuffer sbf = new StringBuffer();
		// Labels are parsed as integers, so they must be numeric.
		int d = Integer.parseInt(item1.getSeletedItem());
		int h = Integer.parseInt(item2.getSeletedItem());
		Calendar c2 = Calendar.getInstance();
		// The day is set within the current month of now, or next month when it is smaller than today's.
		if (d < c2.get(Calendar.DAY_OF_MONTH))
		{
			c2.add(Calendar.MONTH, 1);
		}
		// Only day and hour are set on the calendar; minutes come straight from the third wheel's
		// label, e.g. 13时40分.
		c2.set(Calendar.DAY_OF_MONTH, d);
		c2.set(Calendar.HOUR_OF_DAY, h);
		String t = sdf1.format(c2.getTime());
		String xq = CommUtil.getWeekOfDate(c2.getTime());
		Log.e("TAG","SELECT D:"+d);
		sbf.append(t);
		sbf.append(" "+xq+" ");
		sbf.append(item2.getSeletedItem()+"时");
		sbf.append(item3.getSeletedItem()+"分");
		return sbf.toString();
	}
}
