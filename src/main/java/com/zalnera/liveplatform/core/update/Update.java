/*
 * Asks the server for its version list and offers the highest build above the installed
 * versionCode. doUpdateAPP and updateManual both go through check, which fetches the list on an
 * AsyncTask and hands the result back on the UI thread. newest picks the version to offer, and
 * alertUpdate opens its URL when the user confirms. The manual path also shows a toast when the
 * app is already the newest or the request fails.
 */
package com.zalnera.liveplatform.core.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.core.api.BaseURL;
import com.zalnera.liveplatform.core.api.live.RESTfulAPI;
import com.zalnera.liveplatform.util.URL;

import java.util.ArrayList;

/**
 * 版本更新：向服务器询问最新版本，比本应用新时提示下载
 */
public class Update extends RESTfulAPI {
	private static final String TAG = Update.class.getSimpleName();

	private static final BaseURL TEMPLATE_GET_VERSIONS = new BaseURL(
			URL.Protocol.HTTP, "api.passport.videoapp.example", "/v1/app/version", false);

	/**
	 * Exists only to lend its RestTemplate to the background request.
	 */
	private static final Update sInstance = new Update();

	private Update() {
	}

	/**
	 * 启动时检查：只有存在新版本时才提示
	 */
	public static void doUpdateAPP(Activity activity) {
		check(activity, false);
	}

	/**
	 * 手动检查：告诉用户是否有新版本
	 */
	public static void updateManual(Activity activity) {
		check(activity, true);
	}

	private static void check(final Activity activity, final boolean manual) {
		check(activity, new UpdateListener() {
			@Override
			public void onCompleted(ArrayList<UpdateInfo> list) {
				UpdateInfo newest = newest(activity, list);
				if (newest != null) {
					alertUpdate(activity, newest);
				} else if (manual) {
					Toast.makeText(activity, R.string.update_latest_update, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure() {
				if (manual) {
					Toast.makeText(activity, R.string.toast_update_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private static void check(final Activity activity, final UpdateListener listener) {
		new AsyncTask<Void, Void, ArrayList<UpdateInfo>>() {
			@Override
			protected ArrayList<UpdateInfo> doInBackground(Void... params) {
				try {
					UpdateInfoResp resp = sInstance.mRestTemplate.getForObject(TEMPLATE_GET_VERSIONS.toString(), UpdateInfoResp.class);
					// A nonzero err or missing data is treated like a failed exchange: null
					// reaches onPostExecute, which calls onFailure.
					if (resp.getErr() == 0 && resp.getData() != null) {
						return resp.getData();
					}
				} catch (Exception e) {
					Log.w(TAG, e.toString());
				}
				return null;
			}

			@Override
			protected void onPostExecute(ArrayList<UpdateInfo> list) {
				// A finishing activity gets no callback, so neither a toast nor a dialog is shown
				// on it.
				if (activity.isFinishing()) {
					return;
				}
				if (list != null) {
					listener.onCompleted(list);
				} else {
					listener.onFailure();
				}
			}
		}.execute();
	}

	/**
	 * 列表中比本应用新的最高版本，没有则为 null
	 */
	private static UpdateInfo newest(Activity activity, ArrayList<UpdateInfo> list) {
		int current;
		try {
			// If the app's own package can't be found, no update is offered.
			current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		UpdateInfo newest = null;
		for (UpdateInfo info : list) {
			// Keeps the strictly largest code above current; e.g. installed 5 with list 4, 7, 6
			// gives 7, and a tie keeps the earlier entry.
			if (info.getVersionCode() > current && (newest == null || info.getVersionCode() > newest.getVersionCode())) {
				newest = info;
			}
		}
		return newest;
	}

	private static void alertUpdate(final Activity activity, final UpdateInfo info) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.update_title)
				.setMessage(activity.getString(R.string.update_content, info.getVersionName(), info.getDescription()))
				.setPositiveButton(R.string.update_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Hands the server's URL to whichever app handles ACTION_VIEW for it.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
					}
				})
				.setNegativeButton(R.string.update_cancel, null)
				.show();
	}
}
