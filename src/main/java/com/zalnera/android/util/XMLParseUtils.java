/*
 * Picks the first non-empty of two strings, or null when both are null or empty.
 */
package com.zalnera.android.util;

public class XMLParseUtils {
	/**
	 * 选择函数，从两个字符串中选择第一个非空字符串，如果都选不到，则返回NULL
	 * 
	 * @param one
	 * @param two
	 * @return
	 */
	public static String chooseString(String one, String two) {
		if (one == null || one.length() == 0) {
			if (two != null && two.length() != 0) {
				return two;
			}
			return null;
		} else {
			return one;
		}
	}
}
