package com.zalnera.liveplatform.core.record;

import android.content.Context;

/**
 * Stand-in for the capture SDK's sink set-up, which loads its native library for the application:
 * MediaSDK here is plain Java, so there is nothing to load.
 */
public class PPboxSink2 {

	public static void init(Context ctx) {
	}
}
