package com.zalnera.android.data.account;

import android.content.Context;

import com.zalnera.android.data.LoginService;
import com.zalnera.android.data.model.User;

/**
 * The signed-in account: one per process, holding the user of its last successful login until
 * reset.
 */
public class Account {

	private static Account instance;

	private User user;

	private Account() {
	}

	public static synchronized Account getInstance(Context context) {
		if (instance == null) {
			instance = new Account();
		}
		return instance;
	}

	public static synchronized void reset() {
		instance = null;
	}

	public User getUser() {
		return user;
	}

	/**
	 * Logs in through the sign-in service, which takes the first three of the task's parameters.
	 * Returns -1 when it gives no answer, else the login status it answered (0 on success, when
	 * the user is kept).
	 */
	public int doLogin(String username, String password, String session, String... others) {
		User result = LoginService.get().login(username, password, session);
		if (result == null) {
			return -1;
		}
		if (result.getLoginStatus() == User.LOGIN_STATUS_SUCCEED) {
			user = result;
		}
		return result.getLoginStatus();
	}
}
