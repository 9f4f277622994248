/*
 * Date helpers that shift dates by whole days through lenient Calendar arithmetic, format the
 * results, hand out shared or new formatters and order two date ranges.
 */
package com.zalnera.android.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	public static final String			YMDHM_DATE_FORMAT	= "yyyy-MM-dd HH:mm";

	public static final String			YMDHMS_DATE_FORMAT	= "yyyy-MM-dd HH:mm:ss";

	public static final String			MD_DATE_FORMAT		= "MM-dd";
	public static final String			HM_TIME_FORMAT		= "HH:mm";

	/**
	 * Shared by every caller of getSimpleDateFormat; SimpleDateFormat keeps parse state in the
	 * instance, so threads must not use it at the same time.
	 */
	private static DateFormat			SIMPLE_DATE_FORMAT	= new SimpleDateFormat("MM.dd");

	private static final DateFormat		YMD_DATE_FORMAT		= new SimpleDateFormat("yyyy-MM-dd");

	public static Date dateFromToday(Date today , int plusDate) {

		Calendar c = Calendar.getInstance();

		c.setTime(today);
		// The default Calendar is lenient, so day 30 of a 31-day month plus 3 becomes day 2 of the
		// next month; a negative plusDate moves back.
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DATE) + plusDate);

		return c.getTime();
	}

	public static DateFormat getSimpleDateFormat() {
		return SIMPLE_DATE_FORMAT;
	}

	public static DateFormat getYMDDateFormat() {
		return YMD_DATE_FORMAT;
	}

	public static Date getNow() {
		return new Date();
	}

	public static DateFormat getDateFormat(String format) {
		return new SimpleDateFormat(format);
	}

	public static String dateFromToday(String dateFormat , int plusDate) {

		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + plusDate);

		// 按指定格式输出日期
		DateFormat outputDf = new SimpleDateFormat(dateFormat);
		return outputDf.format(c.getTime());
	}

	/**
	 * Orders by start, then by end: -1 when oneStart is earlier, or the starts match and oneEnd is
	 * earlier; 0 when both match; otherwise 1.
	 */
	public static int compare(Date oneStart, Date oneEnd, Date twoStart, Date twoEnd) {
		if (oneStart.compareTo(twoStart) < 0 && oneStart.compareTo(twoEnd) < 0
				|| oneStart.compareTo(twoStart) < 0 && oneEnd.compareTo(twoEnd) < 0
				|| oneStart.compareTo(twoStart) < 0 || oneStart.compareTo(twoStart) == 0
				&& oneEnd.compareTo(twoEnd) < 0) {
			return -1;
		} else if (oneStart.compareTo(twoStart) == 0 && oneEnd.compareTo(twoEnd) == 0) {
			return 0;
		} else {
			return 1;
		}
	}
}
