/*
 * Points MeetSDK's log file and log directory at the log cache path, then initializes MeetSDK.
 */
package com.zalnera.liveplatform.util;

import android.content.Context;
import android.pplive.media.MeetSDK;

public class MeetSDKUtil {
	public static void initMeetSDK(Context ctx) {

		MeetSDK.setLogPath(DirectoryManager.getLogCachePath() + "/meetplayer.log", DirectoryManager.getLogCachePath()
				+ "/");
		MeetSDK.init(ctx);
	}

}
