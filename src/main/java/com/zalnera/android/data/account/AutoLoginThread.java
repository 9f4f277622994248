package com.zalnera.android.data.account;

import android.content.Context;

import com.zalnera.android.data.model.User;

public class AutoLoginThread extends Thread {
	
	private Context mContext;
	
	public AutoLoginThread(Context context) {
		mContext=context;
	}

	/**
	 * Signs in again with the saved name and password when automatic login is on, and stores the
	 * account as a login does.
	 */
	@Override
	public void run() {
		String username = AccountPreferences.getUsername(mContext);
		String password = AccountPreferences.getPassword(mContext);
		if (AccountPreferences.getAutoLogin(mContext) && username != null && password != null) {
			Account account = Account.getInstance(mContext);
			if (account.doLogin(username, password, null) == User.LOGIN_STATUS_SUCCEED) {
				AccountUtils.onLogin(mContext, account);
			}
		}
	}
}
