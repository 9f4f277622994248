package com.zalnera.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The library's one shared preferences file. */
public class PreferencesUtils {
	private static final String PREFERENCES_NAME = "zalnera_preferences";

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor getEditor(Context context) {
		return getPreferences(context).edit();
	}
}
