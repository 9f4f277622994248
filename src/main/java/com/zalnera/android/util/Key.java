package com.zalnera.android.util;

/**
 * The key of a play URL, taken from the server's time so that the URL holds only for a while:
 * the server time in whole seconds, as lower-case hex.
 */
public class Key {

	public static String getKey(long serverTimeMs) {
		return Long.toHexString(serverTimeMs / 1000);
	}
}
