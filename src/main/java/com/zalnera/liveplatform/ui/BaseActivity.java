package com.zalnera.liveplatform.ui;

import android.app.Activity;
import android.os.Bundle;

import com.zalnera.liveplatform.util.ActivityManager;

/**
 * Base of the app's plain activities: each one is tracked by ActivityManager from its creation to
 * its destruction.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
