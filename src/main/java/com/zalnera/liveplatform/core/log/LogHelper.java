package com.zalnera.liveplatform.core.log;

import android.content.Context;

/**
 * The app's log writer, stopped when the app is left (ActivityManager.removeAll). The app logs
 * through android.util.Log only, so there is no file log to close.
 */
public class LogHelper {

	private static LogHelper sInstance;

	public static synchronized LogHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LogHelper();
		}
		return sInstance;
	}

	public void stopLog() {
	}
}
