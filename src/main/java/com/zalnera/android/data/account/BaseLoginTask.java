/*
 * Runs a nine-argument login off the main thread and maps the returned status code to one of seven
 * callbacks that subclasses implement. onPreExecute either shows a progress dialog and fetches the
 * Account, or, with no network, shows an alert and cancels the task.
 */
package com.zalnera.android.data.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zalnera.android.data.model.User;
import com.zalnera.android.util.DialogUtils;
import com.zalnera.android.util.NetworkUtils;

public abstract class BaseLoginTask extends AsyncTask<String, Integer, Integer> {

	public static final String TAG = BaseLoginTask.class.getSimpleName();

	private static final String LOGIN_LOADING = "Landing...";
	private static final String LOGIN_FAILURE = "Landing Failed";
	private static final String NETWORK_DISCONNECTION = "No Network";

	private Context mContext;
	private Account account;
	private ProgressDialog progressDlg;

	public BaseLoginTask(Context context) {
		super();
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			progressDlg = ProgressDialog.show(mContext, "", LOGIN_LOADING);
			account = Account.getInstance(mContext);
		} else {
			DialogUtils.showAlertDialog(mContext, LOGIN_FAILURE,
					NETWORK_DISCONNECTION);

			// Cancelling here means onPostExecute, which dismisses progressDlg, is not called for
			// this run.
			cancel(true);
		}
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		// With fewer than nine arguments the login is skipped and -1 is returned, which
		// onPostExecute reports as a connection error.
		if (params.length >= 9) {
			return account.doLogin(params[0], params[1], params[2], params[3],
				params[4], params[5], params[6], params[7], params[8]);
		} else {
			return -1;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		progressDlg.dismiss();

		// Any code that matches none of -1, the three named User statuses, 991 or 992 goes to
		// onElse.
		switch (result) {
		case -1:
			onLoginConnectionError();
			break;
		case User.LOGIN_STATUS_SUCCEED:
			onLoginSucceed();
			break;
		case User.LOGIN_STATUS_USER_FAILED:
			onUsernameDoesNotExist();
			break;
		case User.LOGIN_STATUS_PASSWORD_FAILED:
			onPasswordError();
			break;
		case 991:
			onActiveDeviceError();
			break;
		case 992:
			onGetStbCodeError();
			break;
		default:
			onElse();
			break;
		}
	}
	
	protected abstract void onLoginConnectionError();
	protected abstract void onLoginSucceed();
	protected abstract void onUsernameDoesNotExist();
	protected abstract void onPasswordError();
	protected abstract void onActiveDeviceError();
	protected abstract void onGetStbCodeError();
	protected abstract void onElse();
}
