package com.zalnera.liveplatform.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zalnera.liveplatform.util.ActivityManager;

/**
 * Base of the app's drawer screens: each one is tracked by ActivityManager from its creation to its
 * destruction.
 */
public class BaseFragmentActivity extends FragmentActivity {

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
