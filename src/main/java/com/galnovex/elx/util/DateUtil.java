/*
 * Formats dates for display as today, yesterday or a date string, and turns a count of seconds
 * into hour, minute and second text. The day checks compare formatted yyyy-MM-dd strings, so only
 * the calendar day matters, not the time of day. Yesterday is the current calendar minus one day,
 * which rolls over month and year ends.
 */
package com.galnovex.elx.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	
	/**
	 * Returns the fixed today or yesterday label when createDate falls on those days, otherwise
	 * its yyyy-MM-dd text; null input returns null.
	 */
	public static String getDateString(Date createDate){
		if (null!=createDate) {
		    SimpleDateFormat currentTime = new SimpleDateFormat("yyyy-MM-dd");
		    String sourcestring=currentTime.format(createDate);
		    String curstring=currentTime.format(Calendar.getInstance().getTime());
		    if(curstring.equals(sourcestring)){
		    	sourcestring="今天";
		    }
		    else{
		    	Calendar zt=Calendar.getInstance();
		    	zt.set(Calendar.DATE, zt.get(Calendar.DATE)-1);
		    	String ztstring=currentTime.format(zt.getTime());
		    	if(ztstring.equals(sourcestring)){
		    		sourcestring="昨天";
		    	}else{
		    		sourcestring=currentTime.format(createDate);
		    	}
		    }
		    return sourcestring;
		}else return null;
	}
	
	/**
	 * Expects a yyyy-MM-dd string. A day other than today or yesterday is rewritten with the
	 * pattern MM月dd日, dropping the year, and if parsing fails the input comes back unchanged.
	 */
	public static String getDateStringOutMD(String sourcestring){
		
		SimpleDateFormat currentTime = new SimpleDateFormat("yyyy-MM-dd");  
	    String curstring=currentTime.format(Calendar.getInstance().getTime());
	    if(curstring.equals(sourcestring)){
	    	sourcestring="今天";
	    }
	    else{
	    	Calendar zt=Calendar.getInstance();  
	    	zt.set(Calendar.DATE, zt.get(Calendar.DATE)-1);
	    	String ztstring=currentTime.format(zt.getTime());
	    	if(ztstring.equals(sourcestring)){
	    		sourcestring="昨天";
	    	}else{
	    		SimpleDateFormat monthDay = new SimpleDateFormat("MM月dd日");
	    		try {
					sourcestring=monthDay.format(currentTime.parse(sourcestring));
				} catch (ParseException e) {
					e.printStackTrace();
				}
	    	}
	    }
		return sourcestring;
	}

	/**
	 * 格式化通话时长 时 分 秒
	 * @param time
	 * @return
	 */
	public static String formatTime(int time){
		// Hours are taken modulo 24, so whole days drop out. 3725 gives 1时2分5秒, 65 gives 1分5秒 and
		// 0 gives 0秒, since seconds are always appended.
		int h = (time/3600)%24;
		int m = (time/60)%60;
		int s = time%60;
		String str = "";
		if (h!=0){
			str += h+"时";
		}
		if (m!=0){
			str += m+"分";
		}
		str += s+"秒";
		return str;
	}
}
