package com.zalnera.liveplatform.util;

/**
 * Standard Base64 on one line, as an HTTP header value needs it.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
