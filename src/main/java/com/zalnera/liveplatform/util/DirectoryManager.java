package com.zalnera.liveplatform.util;

import android.os.Environment;

import java.io.File;

/**
 * The app's directories and the local files it handles.
 */
public class DirectoryManager {

	private static final String LOG_CACHE_DIR = Environment.getExternalStorageDirectory() + "/liveplatform/log";

	/** The log directory, created if needed, without a trailing slash. */
	public static String getLogCachePath() {
		new File(LOG_CACHE_DIR).mkdirs();
		return LOG_CACHE_DIR;
	}

	/** Size in bytes, 0 if there is no such file. */
	public static long getVideoFileSize(String path) {
		return new File(path).length();
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}
}
