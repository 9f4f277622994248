package com.zalnera.liveplatform.util;

import java.util.Arrays;
import java.util.TimeZone;

public class TimeZoneUtil {

	private static final String[] CHINA_ZONES = { "Asia/Shanghai", "Asia/Chongqing", "Asia/Chungking", "Asia/Harbin",
			"Asia/Urumqi", "Asia/Kashgar", "PRC" };

	/** Whether the device's default time zone is one of China's. */
	public static boolean isInChina() {
		return Arrays.asList(CHINA_ZONES).contains(TimeZone.getDefault().getID());
	}
}
