/*
 * Converts strings to primitives and dates, returning a caller-supplied default or zero/false
 * instead of throwing. Each one-argument form delegates to its two-argument form. Failures are
 * logged through LogUtils, except a date parse failure, which goes to standard output.
 */
package com.zalnera.android.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串解析成简单类型
 * 
 * 任何不成功的类型转换都会返回相关类型的默认值
 * 
 *
 */
public class ParseUtil {

	public static int parseInt(String s) {
		return parseInt(s, 0);
	}

	public static int parseInt(String s, int defaultInt) {
		try {
			// Null, empty, out-of-range or non-numeric input throws NumberFormatException, which
			// the catch turns into defaultInt; "12a" gives the default.
			return Integer.parseInt(s);

		} catch (Exception ex) {
			LogUtils.error(ex.getStackTrace().toString());
		}

		return defaultInt;
	}

	public static long parseLong(String s) {
		return parseLong(s, 0);
	}

	public static long parseLong(String s, long defaultLong) {
		try {
			return Long.parseLong(s);

		} catch (Exception ex) {
			LogUtils.error(ex.getStackTrace().toString());
		}

		return defaultLong;
	}

	public static float parseFloat(String s) {
		return parseFloat(s, 0);
	}

	public static float parseFloat(String s, float defaultFloat) {
		try {
			return Float.parseFloat(s);

		} catch (Exception ex) {
			LogUtils.error(ex.getStackTrace().toString());
		}

		return defaultFloat;
	}

	public static double parseDouble(String s) {
		return parseDouble(s, 0);
	}

	public static double parseDouble(String s, double defaultDouble) {
		try {
			return Double.parseDouble(s);

		} catch (Exception ex) {
			LogUtils.error(ex.getStackTrace().toString());
		}

		return defaultDouble;
	}

	public static boolean parseBoolean(String s) {
		return parseBoolean(s, false);
	}

	public static boolean parseBoolean(String s, boolean defaultBoolean) {
		try {
			// Boolean.parseBoolean gives true only for "true" in any letter case, and false for
			// anything else, null included.
			return Boolean.parseBoolean(s);

		} catch (Exception ex) {
			LogUtils.error(ex.getStackTrace().toString());
		}

		return defaultBoolean;
	}

	public static Date parseDate(String time, String dateFormat) {
		DateFormat inputDf;
		Date result = null;
		try {
			// An invalid pattern throws IllegalArgumentException here, and the method returns
			// null.
			inputDf = new SimpleDateFormat(dateFormat);
		} catch (Exception ex) {
			LogUtils.warn(ex.toString());
			return null;
		}

		try {
			// Unparseable text leaves result null; parse also accepts text that has trailing
			// characters after a match.
			result = inputDf.parse(time);
		} catch (ParseException pe) {
			System.out.println("This method should work for all date/time strings you find in our data.");
		}
		return result;
	}
}
