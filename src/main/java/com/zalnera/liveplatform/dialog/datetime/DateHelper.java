package com.zalnera.liveplatform.dialog.datetime;

import java.util.Calendar;

/**
 * The month grid of the date dialog: a row of weekday names (Sunday first) and the days under
 * them. Months are 0-based.
 */
public class DateHelper {

	private static final String[] WEEKDAYS = { "日", "一", "二", "三", "四", "五", "六" };

	/** Cells of the month's grid: 7 weekday names, the blanks before day 1, then the days. */
	public static int getCountOfView(int year, int month) {
		Calendar cal = firstOfMonth(year, month);
		return 7 + blanksBefore(cal) + cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** The day in the grid's cell at that position; 0 or less for a cell before day 1. */
	public static int getItem(int year, int month, int position) {
		return position - 7 - blanksBefore(firstOfMonth(year, month)) + 1;
	}

	/** The short weekday name, 0 being Sunday. */
	public static String getWeekdayString(int weekday) {
		return WEEKDAYS[weekday];
	}

	public static String getWeekdayString(int year, int month, int day) {
		Calendar cal = firstOfMonth(year, month);
		cal.set(Calendar.DAY_OF_MONTH, day);
		return "星期" + WEEKDAYS[cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
	}

	public static boolean isToday(int year, int month, int day) {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) == month && now.get(Calendar.DAY_OF_MONTH) == day;
	}

	private static Calendar firstOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month, 1);
		return cal;
	}

	private static int blanksBefore(Calendar firstOfMonth) {
		return firstOfMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}
}
