package com.zalnera.liveplatform.core.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings: whether a local recording is deleted once it is uploaded (off unless
 * the user turns it on).
 */
public class SettingsPreferences {

	private static final String PREFERENCES_NAME = "liveplatform_settings";
	private static final String DELETE_LOCAL = "delete_local";

	private SharedPreferences mPreferences;

	public static SettingsPreferences getInstance(Context context) {
		return new SettingsPreferences(context);
	}

	private SettingsPreferences(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public void setDeleteLocalOpen() {
		mPreferences.edit().putBoolean(DELETE_LOCAL, true).commit();
	}

	public void setDeleteLocalClose() {
		mPreferences.edit().putBoolean(DELETE_LOCAL, false).commit();
	}

	public boolean isDeleteLocal() {
		return mPreferences.getBoolean(DELETE_LOCAL, false);
	}
}
