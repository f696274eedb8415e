/*
 * Shares two date formats: year-month-day dates and hour:minute times.
 */
package com.galnovex.elx.adapter;

import java.text.SimpleDateFormat;

public interface BaseApapter {
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat datesdf = new SimpleDateFormat("HH:mm");
}
