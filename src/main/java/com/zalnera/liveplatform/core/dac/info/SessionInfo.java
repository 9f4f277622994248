package com.zalnera.liveplatform.core.dac.info;

/**
 * The statistics session of one run of the app. ActivityManager.removeAll ends it when the app is
 * left; nothing reads a session id, so there is none to renew.
 */
public class SessionInfo {

	public static synchronized void reset() {
	}
}
