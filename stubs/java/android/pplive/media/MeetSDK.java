package android.pplive.media;

import android.content.Context;

/**
 * Stand-in for the player SDK's entry point (a native library that is not available here): it keeps
 * whether init ran; MeetVideoView plays nothing before init.
 */
public class MeetSDK {

	private static Context sContext;

	public static void setLogPath(String logFile, String logDir) {
	}

	public static boolean init(Context ctx) {
		sContext = ctx.getApplicationContext();
		return true;
	}

	public static boolean isInitialized() {
		return sContext != null;
	}
}
