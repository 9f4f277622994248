package com.zalnera.liveplatform.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user, kept in preferences so that it lasts across restarts. login fills it after a
 * sign-in, logout clears it. All state is in the preferences, so every instance agrees.
 */
public class UserManager {

	public static final String THIRD_QQ = "qq";
	public static final String THIRD_WEIBO = "weibo";

	private static final String PREFS_NAME = "user";
	private static final String KEY_LOGIN = "login";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_NICKNAME = "nickname";
	private static final String KEY_USERID = "userid";
	private static final String KEY_KEY = "key";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_VIP = "vip";
	private static final String KEY_THIRD = "third";

	private SharedPreferences mPrefs;

	public static UserManager getInstance(Context context) {
		return new UserManager(context);
	}

	private UserManager(Context context) {
		mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Keeps the user that a sign-in answered with. third is null for a passport account, else
	 * THIRD_QQ or THIRD_WEIBO.
	 */
	public void login(String username, String nickname, long userid, String key, String token,
			boolean vip, String third) {
		mPrefs.edit().putBoolean(KEY_LOGIN, true).putString(KEY_USERNAME, username)
				.putString(KEY_NICKNAME, nickname).putLong(KEY_USERID, userid).putString(KEY_KEY, key)
				.putString(KEY_TOKEN, token).putBoolean(KEY_VIP, vip).putString(KEY_THIRD, third)
				.commit();
	}

	public void logout() {
		mPrefs.edit().clear().commit();
	}

	public boolean isLoginSafely() {
		return mPrefs.getBoolean(KEY_LOGIN, false);
	}

	public boolean isLoginVip() {
		return isLoginSafely() && mPrefs.getBoolean(KEY_VIP, false);
	}

	public boolean isLoginByThird() {
		return isLoginSafely() && mPrefs.getString(KEY_THIRD, null) != null;
	}

	public boolean isLoginByQQ() {
		return isLoginSafely() && THIRD_QQ.equals(mPrefs.getString(KEY_THIRD, null));
	}

	public boolean isLoginByWeibo() {
		return isLoginSafely() && THIRD_WEIBO.equals(mPrefs.getString(KEY_THIRD, null));
	}

	public String getUsername() {
		return mPrefs.getString(KEY_USERNAME, null);
	}

	/** Keeps the nickname that the user changed to. */
	public void setNickname(String nickname) {
		mPrefs.edit().putString(KEY_NICKNAME, nickname).commit();
	}

	public String getNickname() {
		return mPrefs.getString(KEY_NICKNAME, null);
	}

	/** 0 when nobody is signed in. */
	public long getUserid() {
		return mPrefs.getLong(KEY_USERID, 0L);
	}

	public String getKey() {
		return mPrefs.getString(KEY_KEY, null);
	}

	public String getToken() {
		return mPrefs.getString(KEY_TOKEN, null);
	}
}
