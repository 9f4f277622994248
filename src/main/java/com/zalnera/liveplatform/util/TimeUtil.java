package com.zalnera.liveplatform.util;

import android.content.res.Resources;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the screens show them. Months are one-based here (1 = January), hours 0 to 23.
 */
public class TimeUtil {

	/** The local time of that moment in milliseconds. */
	public static long getTimeLong(int year, int month, int day, int hour, int minute, int second) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, day, hour, minute, second);
		return cal.getTimeInMillis();
	}

	/** E.g. 2015-03-08. */
	public static String getStartTimeDateForCreate(long time) {
		return format("yyyy-MM-dd", time);
	}

	public static String getStartTimeDateForCreate(int year, int month, int day) {
		return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
	}

	/** E.g. 09:05. */
	public static String getStartTimeForCreate(long time) {
		return format("HH:mm", time);
	}

	public static String getStartTimeForCreate(int hour, int minute) {
		return String.format(Locale.US, "%02d:%02d", hour, minute);
	}

	/** A duration in milliseconds as 10:00, or 1:02:03 from an hour on. */
	public static String stringForTimeHour(long duration) {
		long seconds = duration / 1000;
		long hours = seconds / 3600;
		return hours > 0
				? String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
				: String.format(Locale.US, "%02d:%02d", seconds / 60 % 60, seconds % 60);
	}

	/** When an upload was added, e.g. 2015-03-08 09:05. */
	public static String stringForUploadList(Resources res, long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
	}
}
