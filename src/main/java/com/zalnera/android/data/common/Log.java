/*
 * Mirrors five android.util.Log levels, but forwards to them only while enableLog is true;
 * otherwise each call writes nothing and returns 0.
 */
package com.zalnera.android.data.common;

public class Log {
	/**
	 * Starts off, so nothing is logged until a caller sets it; the flag is static and covers every
	 * tag.
	 */
	public static boolean enableLog = false;

	public static int v(String tag, String msg) {
		return enableLog ? android.util.Log.v(tag, msg) : 0;
	}

	public static int e(String tag, String msg) {
		return enableLog ? android.util.Log.e(tag, msg) : 0;
	}

	public static int i(String tag, String msg) {
		return enableLog ? android.util.Log.i(tag, msg) : 0;
	}

	public static int w(String tag, String msg) {
		return enableLog ? android.util.Log.w(tag, msg) : 0;
	}

	public static int d(String tag, String msg) {
		return enableLog ? android.util.Log.d(tag, msg) : 0;
	}
}
