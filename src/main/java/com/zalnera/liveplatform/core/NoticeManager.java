package com.zalnera.liveplatform.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Hands out notice ids (used as notification and pending-intent request codes), each one unique,
 * also across restarts.
 */
public class NoticeManager {

	private static final String PREFS_NAME = "notice";
	private static final String KEY_LAST_ID = "last_id";

	private SharedPreferences mPrefs;

	public static NoticeManager getInstance(Context context) {
		return new NoticeManager(context);
	}

	private NoticeManager(Context context) {
		mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public synchronized int takeNoticeId() {
		int id = mPrefs.getInt(KEY_LAST_ID, 0) + 1;
		mPrefs.edit().putInt(KEY_LAST_ID, id).commit();
		return id;
	}
}
