/*
 * Drives account lifecycle events by writing to AccountPreferences. onLogin copies a signed-in
 * user's fields there, onLogout clears them and then tells LoginService, and onExit logs out only
 * when the stored login flag is set. onAutoLogin hands sign-in to a background thread.
 * applyPrefPatch copies four settings from the default shared preferences into AccountPreferences
 * where they are still unset.
 */
package com.zalnera.android.data.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zalnera.android.data.LoginService;
import com.zalnera.android.data.database.UUIDDatabaseHelper;
import com.zalnera.android.data.model.User;

/**
 * 
 * 通用函数
 *
 */
public class AccountUtils {
	private AccountUtils() {
	}

	public static String generateUID(Context context) {
		// Delegates to the singleton UUID database helper.
		return UUIDDatabaseHelper.getInstance(context).getUUID();
	}

	/**
	 * 登录后设置存储信息
	 * 
	 * @param context
	 * @param account
	 */
	public static void onLogin(Context context, Account account) {
		User user = account.getUser();
		// When the account has no user nothing is written, so the stored login flag keeps its
		// earlier value.
		if (null != user) {
			AccountPreferences.putLogin(context, true);
			AccountPreferences.putUsername(context, user.name);
			// The password is saved only when auto save is on. Otherwise any previously saved
			// password is left as it is.
			if (AccountPreferences.getAutoSave(context)) {
				AccountPreferences.putPassword(context, user.getPassword());
			}
			AccountPreferences
					.putLevel(context, "" + user.getLevel());
			AccountPreferences
					.putScore(context, "" + user.getScore());
			AccountPreferences.putAvatarURL(context,
					user.personalPictureUrl);
			AccountPreferences.putVip(context, user.isVIP);
			// Both VIP flags take the same user field.
			AccountPreferences.putTVip(context, user.isVIP);
			AccountPreferences.putTime(context, user.time);
			AccountPreferences.putExpiredTime(context,
					user.expiredTime);
			AccountPreferences.putLoginTime(context, user.loginTime);
			AccountPreferences.putEpgOpenStatus(context,
					user.epgOpenStatus);
		}
	}

	public static void onLogout(Context context, Account account) {
		// The in-memory account is reset before the stored state is cleared.
		Account.reset();
		AccountPreferences.putLogin(context, false);
		AccountPreferences.putRegister(context, false);
		AccountPreferences.putScore(context, null);
		AccountPreferences.putLevel(context, null);
		AccountPreferences.putAvatarURL(context, null);
		AccountPreferences.putVip(context, false);
		// The password survives logout when either auto login or auto save is on, so a later auto
		// login can still use it. With both flags off it is removed.
		if (!AccountPreferences.getAutoLogin(context)
				&& !AccountPreferences.getAutoSave(context)) {
			AccountPreferences.putPassword(context, null);
		}
		AccountPreferences.putTime(context, 0);
		AccountPreferences.putExpiredTime(context, 0);
		AccountPreferences.putLoginTime(context, 0);
		AccountPreferences.putEpgOpenStatus(context, 0);
		// The remote logout runs last, after every stored value has been cleared.
		LoginService.get().logout();
	}
	
	public static void onExit(Context context, Account account) {
		if (AccountPreferences.getLogin(context)) {
			onLogout(context, account);
		}
	}

	/**
	 * 自动登录
	 * 
	 * @param context
	 */
	public static void onAutoLogin(Context context) {
		Log.d("onAutoLogin", "here");
		AutoLoginThread autoLoginThread = new AutoLoginThread(context);
		// start() returns at once, and the sign-in and onLogin run on the new thread.
		autoLoginThread.start();
	}

	/**
	 * 
	 * 从默认配置迁移旧的账户信息
	 * 
	 */
	public static void applyPrefPatch(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Each old setting is copied only while the new one is still at its default, so a value
		// already set in AccountPreferences is never overwritten. For example, an old "Autologin"
		// of true with the new flag false sets the new flag to true, but an old false never turns
		// a new true off.
		if (!AccountPreferences.getAutoLogin(context)
				&& prefs.getBoolean("Autologin", false)) {
			AccountPreferences.putAutoLogin(context, true);
		}
		if (!AccountPreferences.getAutoSave(context)
				&& prefs.getBoolean("Autosave", false)) {
			AccountPreferences.putAutoSave(context, true);
		}

		String username = AccountPreferences.getUsername(context);
		if (null == username) {
			String theUsername = prefs.getString("username", null);
			if (null != theUsername) {
				AccountPreferences.putUsername(context, theUsername);
			}
		}

		String password = AccountPreferences.getPassword(context);
		if (null == password) {
			String thePassword = prefs.getString("password", null);
			if (null != thePassword) {
				AccountPreferences.putPassword(context, thePassword);
			}
		}
	}

	public static void putAll() {

	}

	public static void restoreAll() {

	}

	/**
	 * 从Intent读取快捷登录模式
	 * 
	 * @param activity
	 */
	public static boolean getShortcutModeFromIntent(Activity activity) {
		// Reads the flag from the launching Intent under the same key name used for the stored
		// shortcut mode. It defaults to false when the extra is absent.
		return activity.getIntent().getBooleanExtra(AccountPreferences.SHORTCUT_PREF, false);
	}
}
