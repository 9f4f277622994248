package com.zalnera.liveplatform;

import android.app.Application;

import com.zalnera.liveplatform.util.MeetSDKUtil;

/**
 * Sets up the player SDK once, before any screen can play.
 */
public class LiveApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		MeetSDKUtil.initMeetSDK(this);
	}
}
