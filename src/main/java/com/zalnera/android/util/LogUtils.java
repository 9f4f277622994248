package com.zalnera.android.util;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "zalnera";

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void error(String msg, Throwable tr) {
		Log.e(TAG, String.valueOf(msg), tr);
	}

	public static void warn(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void verbose(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}
}
