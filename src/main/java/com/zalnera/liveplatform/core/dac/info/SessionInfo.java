package com.zalnera.liveplatform.core.dac.info;

import java.util.UUID;

/**
 * The statistics session of one run of the app. ActivityManager.removeAll ends it when the app is
 * left, so the next run starts a new one.
 */
public class SessionInfo {

	private static String sSessionId = UUID.randomUUID().toString();

	public static synchronized void reset() {
		sSessionId = UUID.randomUUID().toString();
	}
}
