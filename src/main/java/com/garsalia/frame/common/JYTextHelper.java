package com.garsalia.frame.common;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Text helpers for the chat and contact lists.
 */
public class JYTextHelper {
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 以友好的方式显示时间. Input "yyyy-MM-dd HH:mm:ss"; text that does not parse comes back
	 * unchanged.
	 */
	public static String friendly_time(String sdate) {
		if (TextUtils.isEmpty(sdate)) {
			return "";
		}
		Date time;
		try {
			time = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(sdate);
		} catch (ParseException e) {
			return sdate;
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(time);
		long diff = now.getTimeInMillis() - then.getTimeInMillis();
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			return (diff / (60 * 1000L)) + "分钟前";
		}
		String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(time);
		if (isSameDay(now, then)) {
			return hm;
		}
		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (isSameDay(yesterday, then)) {
			return "昨天 " + hm;
		}
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(time);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time);
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Start of the highlight for searchText in allText. searchText may be a run of characters that
	 * are spread over allText in order ("张丰" in "张三丰"); 0 when it is not found.
	 */
	public static int getChineseCharStartPosition(String allText, String searchText) {
		return findSpan(allText, searchText)[0];
	}

	/**
	 * End (exclusive) of the highlight, see {@link #getChineseCharStartPosition(String, String)};
	 * 0 when it is not found.
	 */
	public static int getChineseCharEndPosition(String allText, String searchText) {
		return findSpan(allText, searchText)[1];
	}

	private static int[] findSpan(String allText, String searchText) {
		int[] span = new int[] { 0, 0 };
		if (TextUtils.isEmpty(allText) || TextUtils.isEmpty(searchText)) {
			return span;
		}
		int index = allText.indexOf(searchText);
		if (index >= 0) {
			span[0] = index;
			span[1] = index + searchText.length();
			return span;
		}
		int start = -1;
		int pos = 0;
		for (int i = 0; i < searchText.length(); i++) {
			int found = allText.indexOf(searchText.charAt(i), pos);
			if (found < 0) {
				return span;
			}
			if (start < 0) {
				start = found;
			}
			pos = found + 1;
		}
		span[0] = start;
		span[1] = pos;
		return span;
	}

	/**
	 * @return true when the text contains a Chinese character
	 */
	public static boolean isChinese(String text) {
		if (text == null) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			Character.UnicodeBlock block = Character.UnicodeBlock.of(text.charAt(i));
			if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
					|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
					|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) {
				return true;
			}
		}
		return false;
	}
}
