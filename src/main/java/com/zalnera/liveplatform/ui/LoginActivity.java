/*
 * Takes a username and password, rejects either when empty, and runs PassportAPI's login on a new
 * thread. The outcome comes back to the UI thread as a message to mHandler. On success the user's
 * fields are stored in UserManager and the screen closes. On failure the button is enabled again
 * and an error is shown. The button stays disabled from the tap until a failure arrives, so a
 * second request can't be started meanwhile.
 */
package com.zalnera.liveplatform.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.core.UserManager;
import com.zalnera.liveplatform.core.api.exception.LiveHttpException;
import com.zalnera.liveplatform.core.api.passport.PassportAPI;
import com.zalnera.liveplatform.core.api.passport.model.UserInfo;

/**
 * 登录页面：登录成功后保存用户信息并关闭
 */
public class LoginActivity extends BaseActivity implements OnClickListener {

	private static final int MSG_LOGIN_SUCCESS = 2001;
	private static final int MSG_LOGIN_FAILED = 2002;

	private EditText mEditUsername;
	private EditText mEditPassword;
	private View mBtnLogin;

	/**
	 * Built while the activity is constructed, so it is bound to the UI thread's looper; the
	 * worker thread posts here so that views and UserManager are touched only on the UI thread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOGIN_SUCCESS:
				UserInfo user = (UserInfo) msg.obj;
				// The user object is the one the worker passed as msg.obj; the seventh argument is
				// passed as null.
				UserManager.getInstance(LoginActivity.this).login(user.getUsername(), user.getNickname(), user.getUserid(),
						user.getKey(), user.getToken(), user.isVip(), null);
				finish();
				break;
			case MSG_LOGIN_FAILED:
				// Undoes the disabling done in onClickLogin so the user can try again.
				mBtnLogin.setEnabled(true);
				String error = (String) msg.obj;
				// An exception without a message falls back to the generic login_failed text.
				if (TextUtils.isEmpty(error)) {
					error = getString(R.string.login_failed);
				}
				Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mEditUsername = (EditText) findViewById(R.id.edit_login_username);
		mEditPassword = (EditText) findViewById(R.id.edit_login_password);
		mBtnLogin = findViewById(R.id.btn_login);
		mBtnLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			onClickLogin();
			break;
		default:
			break;
		}
	}

	private void onClickLogin() {
		// Only the username is trimmed; spaces in the password are sent as typed.
		final String username = mEditUsername.getText().toString().trim();
		final String password = mEditPassword.getText().toString();
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, R.string.login_username, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.login_password, Toast.LENGTH_SHORT).show();
			return;
		}
		// Blocks repeat taps while the request is pending; only the failure branch enables it
		// again.
		mBtnLogin.setEnabled(false);
		new Thread() {
			@Override
			public void run() {
				try {
					// The network call runs off the UI thread; only a LiveHttpException is turned
					// into a failure message here.
					UserInfo user = PassportAPI.getInstance().login(username, password);
					mHandler.obtainMessage(MSG_LOGIN_SUCCESS, user).sendToTarget();
				} catch (LiveHttpException e) {
					mHandler.obtainMessage(MSG_LOGIN_FAILED, e.getMessage()).sendToTarget();
				}
			}
		}.start();
	}
}
