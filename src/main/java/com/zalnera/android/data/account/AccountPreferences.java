/*
 * Keeps the signed-in account's state as key/value entries in the SharedPreferences supplied by
 * PreferencesUtils, with one static getter and setter pair per key. Each getter reads with a fixed
 * default: null for strings, false for flags and 0 for numbers. A key that was never written
 * therefore reads the same as one that was cleared. Each setter opens an editor, writes one value
 * and commits it straight away, so the next getter sees it without any separate flush step.
 * Callers never hold an instance and pass a Context into every call.
 */
package com.zalnera.android.data.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalnera.android.util.PreferencesUtils;

/**
 * 
 * 用户信息
 *
 */
public class AccountPreferences {
	/**
	 * These strings are the names the values are saved under on the device. Renaming one means
	 * values already saved under the old name are no longer read.
	 */
	public static final String USERNAME_PREF = "USERNAME_PREF";
	public static final String PASSWORD_PREF = "PASSWORD_PREF";
	public static final String EMAIL_PREF = "EMAIL_PREF";
	public static final String CONFIRM_PASSWORD_PREF = "CONFIRM_PASSWORD_PREF";
	private static final String AUTOLOGIN_PREF = "AUTOLOGIN_PREF";
	private static final String AUTOSAVE_PREF = "AUTOSAVE_PREF";
	private static final String VIP_PREF = "VIP_PREF";
	private static final String TVIP_PREF = "TVIP_PREF";
	private static final String LOGIN_PREF = "LOGIN_PREF";
	private static final String REGISTER_PREF = "REGISTER_PREF";
	private static final String SCORE_PREF = "SCORE_PREF";
	private static final String AVATAR_URL_PREF = "AVATAR_URL_PREF";
	private static final String LEVEL_PREF = "LEVEL_PREF";
	/**
	 * The stored key is "FAST_PREF", not the constant's name. AccountUtils also uses it as the
	 * Intent extra name for the shortcut flag, so changing it affects both the saved setting and
	 * that extra.
	 */
	public static final String SHORTCUT_PREF = "FAST_PREF";
	private static final String TIME_PREF = "TIME_PREF";
	private static final String LOGIN_TIME_PREF = "LOGIN_TIME_PREF";
	private static final String EXPIRED_TIME_PREF = "EXPIRED_TIME_PREF";
	private static final String EPG_OPEN_STATUS_PREF = "EPG_OPEN_STATUS_PREF";

	/**
	 * The private constructor means all access goes through the static methods.
	 */
	private AccountPreferences() {
	}

	public static boolean getShortcutMode(Context context) {
		SharedPreferences preferences = PreferencesUtils
				.getPreferences(context);
		// Returns false until putShortcutMode has stored a value.
		return preferences.getBoolean(SHORTCUT_PREF, false);
	}

	public static void putShortcutMode(Context context, boolean isShortcut) {
		SharedPreferences.Editor editor = PreferencesUtils.getEditor(context);
		editor.putBoolean(SHORTCUT_PREF, isShortcut);
		// commit() stores the change before it returns, so a getter called right afterwards sees
		// the new value. Every setter below follows this same pattern.
		editor.commit();
	}

	public static String getUsername(Context context) {
		SharedPreferences preferences = PreferencesUtils
				.getPreferences(context);
		// null means no name has been saved. AccountUtils.applyPrefPatch relies on this to decide
		// whether to copy an older value.
		return preferences.getString(USERNAME_PREF, null);
	}

	public static void putUsername(Context context, String username) {
		SharedPreferences.Editor editor = PreferencesUtils.getEditor(context);
		// Passing null removes the entry, so getUsername returns null again afterwards.
		editor.putString(USERNAME_PREF, username);
		editor.commit();
	}

	public static String getPassword(Context context) {
		SharedPreferences preferences = PreferencesUtils
				.getPreferences(context);
		// AutoLoginThread signs in only when both this and the username are non-null.
		return preferences.getString(PASSWORD_PREF, null);
	}

	public static void putPassword(Context context, String password) {
		SharedPreferences.Editor editor = PreferencesUtils.getEditor(context);
		editor.putString(PASSWORD_PREF, password);
		editor.commit();
	}

	public static boolean getAutoLogin(Context context) {
		SharedPreferences preferences = PreferencesUtils
				.getPreferences(context);
		// Defaults to false, so automatic login stays off until it is explicitly stored as true.
		return preferences.getBoolean(AUTOLOGIN_PREF, false);
	}

	public static void putAutoLogin(Context context, boolean isAutoLogin) {
		SharedPreferences.Editor editor = PreferencesUtils.getEditor(context);
		editor.putBoolean(AUTOLOGIN_PREF, isAutoLogin);
		editor.commit();
	}

	public static boolean getAutoSave(Context context) {
		SharedPreferences preferences = PreferencesUtils
				.getPreferences(context);
		// AccountUtils.onLogin saves the password only when this is true. onLogout keeps the
		// password when this flag or auto login is true.
		return preferences.getBoolean(AUTOSAVE_PREF, false);
	}

	public static void putAutoSave(Context context, boolean isAutoSave) {
		SharedPreferences.Editor editor = PreferencesUtils.getEditor(context);
		editor.putBoolean(AUTOSAVE_PREF, isAutoSave);
		editor.commit();
	}

	public static boolean getVip(Context context) {
		SharedPreferences preferences = PreferencesUtils
				.getPreferences(context);
		// Defaults to false, which is also the value onLogout writes.
		return preferences.getBoolean(VIP_PREF, false);
	}

	public static void putVip(Context context, boolean isVip) {
		SharedPreferences.Editor editor = PreferencesUtils.getEditor(context);
		editor.putBoolean(VIP_PREF, isVip);
		editor.commit();
	}

	// 电视vip
	public static boolean getTVip(Context context) {
		// Stored separately from VIP_PREF. AccountUtils.onLogin writes the same user flag to both
		// keys, but onLogout clears only VIP_PREF.
		SharedPreferences preferences = PreferencesUtils
				.getPreferences(context);
		return preferences.getBoolean(TVIP_PREF, false);
	}

	public static void putTVip(Context context, boolean isVip) {
		SharedPreferences.Editor editor = PreferencesUtils.getEditor(context);
		editor.putBoolean(TVIP_PREF, isVip);
		editor.commit();
	}

	public static boolean getLogin(Context context) {
		SharedPreferences preferences = PreferencesUtils
				.getPreferences(context);
		// AccountUtils.onExit checks this flag to decide whether a logout is needed.
		return preferences.getBoolean(LOGIN_PREF, false);
	}

	public static void putLogin(Context context, boolean isLogin) {
		SharedPreferences.Editor editor = PreferencesUtils.getEditor(context);
		editor.putBoolean(LOGIN_PREF, isLogin);
		editor.commit();
	}

	public static boolean getRegister(Context context) {
		SharedPreferences preferences = PreferencesUtils
				.getPreferences(context);
		// onLogout sets this back to false. No method shown here sets it to true.
		return preferences.getBoolean(REGISTER_PREF, false);
	}

	public static void putRegister(Context context, boolean isRegister) {
		SharedPreferences.Editor editor = PreferencesUtils.getEditor(context);
		editor.putBoolean(REGISTER_PREF, isRegister);
		editor.commit();
	}

	public static String getScore(Context context) {
		SharedPreferences preferences = PreferencesUtils
				.getPreferences(context);
		// Score and level are stored as text. onLogin builds them with "" + value, so a level of 3
		// is saved as "3" and callers must parse it back into a number.
		return preferences.getString(SCORE_PREF, null);
	}

	public static void putScore(Context context, String score) {
		SharedPreferences.Editor editor = PreferencesUtils.getEditor(context);
		editor.putString(SCORE_PREF, score);
		editor.commit();
	}

	public static String getAvatarURL(Context context) {
		SharedPreferences preferences = PreferencesUtils
				.getPreferences(context);
		return preferences.getString(AVATAR_URL_PREF, null);
	}

	public static void putAvatarURL(Context context, String avatarURL) {
		SharedPreferences.Editor editor = PreferencesUtils.getEditor(context);
		editor.putString(AVATAR_URL_PREF, avatarURL);
		editor.commit();
	}

	public static String getLevel(Context context) {
		SharedPreferences preferences = PreferencesUtils
				.getPreferences(context);
		// null when no level has been stored or after onLogout has removed it.
		return preferences.getString(LEVEL_PREF, null);
	}

	public static void putLevel(Context context, String level) {
		SharedPreferences.Editor editor = PreferencesUtils.getEditor(context);
		editor.putString(LEVEL_PREF, level);
		editor.commit();
	}

	public static void putTime(Context context, long time) {
		SharedPreferences.Editor editor = PreferencesUtils.getEditor(context);
		editor.putLong(TIME_PREF, time);
		editor.commit();
	}

	public static long getTime(Context context) {
		SharedPreferences preferences = PreferencesUtils
				.getPreferences(context);
		// Returns 0 when no time is stored, which is the same value onLogout writes to clear it.
		// The login and expiry times below behave the same way.
		return preferences.getLong(TIME_PREF, 0);
	}

	public static void putLoginTime(Context context, long time) {
		SharedPreferences.Editor editor = PreferencesUtils.getEditor(context);
		editor.putLong(LOGIN_TIME_PREF, time);
		editor.commit();
	}

	public static long getLoginTime(Context context) {
		SharedPreferences preferences = PreferencesUtils
				.getPreferences(context);
		return preferences.getLong(LOGIN_TIME_PREF, 0);
	}

	public static void putExpiredTime(Context context, long time) {
		SharedPreferences.Editor editor = PreferencesUtils.getEditor(context);
		editor.putLong(EXPIRED_TIME_PREF, time);
		editor.commit();
	}

	public static long getExpiredTime(Context context) {
		SharedPreferences preferences = PreferencesUtils
				.getPreferences(context);
		return preferences.getLong(EXPIRED_TIME_PREF, 0);
	}

	public static void putEpgOpenStatus(Context context, int epgOpenStatus) {
		SharedPreferences.Editor editor = PreferencesUtils.getEditor(context);
		editor.putInt(EPG_OPEN_STATUS_PREF, epgOpenStatus);
		editor.commit();
	}

	public static int getEpgOpenStatus(Context context) {
		SharedPreferences preferences = PreferencesUtils
				.getPreferences(context);
		// Defaults to 0, which is also the value onLogout writes.
		return preferences.getInt(EPG_OPEN_STATUS_PREF, 0);
	}
}
