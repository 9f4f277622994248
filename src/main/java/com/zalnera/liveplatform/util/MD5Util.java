package com.zalnera.liveplatform.util;

import com.zalnera.android.util.MD5;

public class MD5Util {

	/** The MD5 of the string's UTF-8 bytes as 32 lower-case hex digits. */
	public static String getStringMD5(String text) {
		return MD5.MD5_32(text);
	}
}
