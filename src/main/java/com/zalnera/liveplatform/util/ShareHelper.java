package com.zalnera.liveplatform.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zalnera.liveplatform.R;

/**
 * Hands a share (title, link, summary) to an installed sharing app by a send intent. Callers that
 * host it in a dialog override dismiss() to close it once the share is handed on.
 */
public class ShareHelper {

	/** WeChat scene for a chat; 7604 is the moments timeline. */
	public static final int WECHAT_TIMELINE = 7604;
	private static final String PACKAGE_WECHAT = "com.tencent.mm";
	private static final String CLASS_WECHAT_TIMELINE = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
	private static final String PACKAGE_QQ = "com.tencent.mobileqq";
	private static final String PACKAGE_WEIBO = "com.sina.weibo";

	private Activity mActivity;
	private Bundle mData = new Bundle();

	public ShareHelper(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Keys "title", "targetUrl", "summary" and "imageUrl".
	 */
	public void setData(Bundle data) {
		mData = data;
	}

	public void shareByWechat(int scene) {
		share(PACKAGE_WECHAT, scene == WECHAT_TIMELINE ? CLASS_WECHAT_TIMELINE : null, R.string.share_wechat_not_install);
	}

	public void shareByQQ() {
		share(PACKAGE_QQ, null, R.string.share_qq_not_install);
	}

	public void shareByWeiboDirect() {
		share(PACKAGE_WEIBO, null, R.string.share_weibo_not_install);
	}

	public void dismiss() {
	}

	private void share(String packageName, String className, int notInstalled) {
		if (!SysUtil.checkPackage(packageName, mActivity)) {
			Toast.makeText(mActivity, notInstalled, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, mData.getString("title"));
		intent.putExtra(Intent.EXTRA_TEXT, mData.getString("summary") + " " + mData.getString("targetUrl"));
		if (className != null) {
			intent.setClassName(packageName, className);
		} else {
			intent.setPackage(packageName);
		}
		mActivity.startActivity(intent);
		dismiss();
	}
}
