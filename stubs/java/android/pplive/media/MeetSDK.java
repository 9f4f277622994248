package android.pplive.media;

import android.content.Context;

/**
 * Stand-in for the player SDK's entry point (a native library that is not available here): it keeps
 * the log paths and whether init ran; MeetVideoView plays nothing before init.
 */
public class MeetSDK {

	private static String sLogFile;
	private static String sLogDir;
	private static Context sContext;

	public static void setLogPath(String logFile, String logDir) {
		sLogFile = logFile;
		sLogDir = logDir;
	}

	public static boolean init(Context ctx) {
		sContext = ctx.getApplicationContext();
		return true;
	}

	public static boolean isInitialized() {
		return sContext != null;
	}
}
