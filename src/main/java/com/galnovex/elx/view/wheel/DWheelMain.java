/*
 * Builds a day, hour and minute picker from three WheelView widgets in the given view,
 * preselecting the first ten-minute slot more than five minutes ahead. initDateTimePicker must run
 * before getTime or getLabelTime, since it finds the wheels and stores timeMap. Every wheel change
 * sends the three current indexes to the WheelOnScrollListener. The getters turn indexes back into
 * text, taking the day from timeMap and minutes as index times ten.
 */
package com.galnovex.elx.view.wheel;

import android.util.Log;
import android.view.View;

import com.garsalia.yyc.R;
import com.galnovex.elx.util.CommUtil;

import java.util.Calendar;
import java.util.Map;

public class DWheelMain
{
	private View view;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;

	public DWheelMain(View view)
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

	private String[] getContentString(int s, int e)
	{
		// Slot is i when s is 0 and i minus 1 otherwise, so a range starting at 1 also fills from
		// slot 0; (0, 23) gives 24 hour labels.
		String[] arr = new String[(e - s) + 1];
		for (int i = s; i <= e; i++)
		{
			arr[(s == 0 ? i : i - 1)] = CommUtil.getDoubleLengthString(i);
		}
		return arr;
	}

	private static String[] getJGContentString(int s, int e)
	{
		// Step-ten labels: (0, 60) gives l = 61 / 10 = 6 entries for 0, 10, … 50, matching
		// minIndex 0 to 5.
		int l = (e - s + 1) / 10;
		String[] arr = new String[l];
		for (int i = s; i < l; i++)
		{
			arr[i] = CommUtil.getDoubleLengthString(i * 10);
		}
		return arr;
	}

	/**
	 * Day index to date text, stored by initDateTimePicker and read by getTime and getLabelTime.
	 */
	Map timeMap = null;

	/**
	 * 
	 * @description 初始化日、时、分三个滚轮
	 * @param days
	 *            日期列表
	 * @param _timeMap
	 *            日期索引对应的日期文字
	 * @param listener
	 *            滚动回调
	 */
	public void initDateTimePicker(Integer[] days, Map _timeMap, final WheelOnScrollListener listener)
	{
		final int textSize = 30;
		Calendar calendar = Calendar.getInstance();
		// 初始化日期
		calendar.add(Calendar.MINUTE, 5);// 计算五分钟之后的时间
		// This adds ten even when the minute is already a multiple of ten: 12:35 plus five is
		// 12:40, which becomes 12:50. Calendar carries any overflow into the hour.
		calendar.add(Calendar.MINUTE, 10 - calendar.get(Calendar.MINUTE) % 10);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int mins = calendar.get(Calendar.MINUTE);
		this.timeMap = _timeMap;
		// Picks the next ten-minute slot after now + 5 minutes. For example, 12:33 becomes 12:38,
		// which rounds up to 12:40, and 40/10 = 4 selects the 40 entry.
		int minIndex = mins / 10;// 选中索引
		/**
		 * 日期
		 * */
		wv_day = (WheelView) view.findViewById(R.id.day);
		ArrayWheelAdapter<Integer> _adapter = new ArrayWheelAdapter<Integer>(days);
		wv_day.setAdapter(_adapter);
		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		// The day wheel always starts at index 0, while the hour wheel's index equals the rounded
		// hour.
		wv_day.setCurrentItem(0);
		/**
		 * 时
		 * */
		wv_hours = (WheelView) view.findViewById(R.id.wv_hours);
		ArrayWheelAdapter<String> _adapter2 = new ArrayWheelAdapter<String>(getContentString(0, 23));
		wv_hours.setAdapter(_adapter2);
		wv_hours.setCyclic(true);
		wv_hours.setLabel("时");
		wv_hours.setCurrentItem(hour);

		/**分*/
		wv_mins = (WheelView) view.findViewById(R.id.wv_mins);
		ArrayWheelAdapter<String> _adapter3 = new ArrayWheelAdapter<String>(getJGContentString(0, 60));
		wv_mins.setAdapter(_adapter3);
		wv_mins.setCyclic(true);
		wv_mins.setLabel("分");
		wv_mins.setCurrentItem(minIndex);

		// One listener serves all three wheels, so any change reports all three current indexes.
		OnWheelChangedListener wheelListener = new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				Log.e("TAG", "CHANGE.........");
				change(listener);//调用change事件函数通知回调接口改变事件
			}
		};
		/*增加事件*/
		wv_day.addChangingListener(wheelListener);
		wv_hours.addChangingListener(wheelListener);
		wv_mins.addChangingListener(wheelListener);
		/*设置字体大小*/
		wv_day.TEXT_SIZE = textSize;
		wv_hours.TEXT_SIZE = textSize;
		wv_mins.TEXT_SIZE = textSize;
	}

	/**
	 * 
	 * @description:回调接口
	 * @param listener
	 *            事件监听器
	 */
	void change(WheelOnScrollListener listener)
	{
		// Passes raw indexes, not labels; listener must not be null.
		listener.onScroll(wv_day.getCurrentItem(), wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
	}
	
	/**
	 * 
	 * @description:获取时间
	 */
	public String getTime(){
		StringBuffer sb = new StringBuffer();
		// timeMap must hold an entry for the selected day index. The year, month and day
		// characters become "-", "-" and " ", then the zero-padded hour and minute values are appended
		// with ":00" seconds.
		String s = timeMap.get(wv_day.getCurrentItem()).toString().replace("年","-").replace("月","-").replace("日"," ");
		sb.append(s)
		.append(CommUtil.getDoubleLengthString(wv_hours.getCurrentItem()))
		.append(":")
		.append(CommUtil.getDoubleLengthString(wv_mins.getCurrentItem() * 10))
		.append(":")
		.append("00");
		return sb.toString();
	}
	/**
	 * 
	 * @description:获取有文字时间
	 */
	public String getLabelTime(){
		StringBuffer sb = new StringBuffer();
		String s = timeMap.get(wv_day.getCurrentItem()).toString();
		sb.append(s);
		// Hour is not padded and minutes are index times ten, giving text like 9时40分00秒 after the
		// day text.
		sb.append(wv_hours.getCurrentItem())
		.append("时")
		.append(wv_mins.getCurrentItem() * 10)
		.append("分")
		.append("00").append("秒");
		return sb.toString();
	}
}
