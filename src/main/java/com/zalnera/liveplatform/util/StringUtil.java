package com.zalnera.liveplatform.util;

public class StringUtil {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** Like isNullOrEmpty, but blank text counts as empty too. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Never null: null becomes "". */
	public static String safeString(String s) {
		return s == null ? "" : s;
	}
}
