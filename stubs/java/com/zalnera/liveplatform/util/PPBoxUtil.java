package com.zalnera.liveplatform.util;

/**
 * Stand-in for the calls into the local streaming engine, which serves a live program's m3u8 to the
 * player and keeps a session open for it: the player here takes the server's m3u8 URL straight, so
 * there is no engine and no session to close.
 */
public class PPBoxUtil {

	public static void closeM3U8() {
	}
}
