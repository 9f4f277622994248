package com.zalnera.liveplatform.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a whole file or of one byte range of it.
 */
public class FileMD5 {

	/** Hex MD5 of the whole file, or null if it can't be read. */
	public static String getFileMD5String(File file) {
		try {
			return bufferToHex(getFileRangeMD5Bytes(file, 0, file.length() - 1));
		} catch (IOException e) {
			return null;
		}
	}

	/** MD5 of the bytes from start to end, both included. */
	public static byte[] getFileRangeMD5Bytes(File file, long start, long end) throws IOException {
		MessageDigest digest = md5();
		try (InputStream in = new FileInputStream(file)) {
			in.skipNBytes(start);
			byte[] buffer = new byte[8192];
			long left = end - start + 1;
			int n;
			while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
				digest.update(buffer, 0, n);
				left -= n;
			}
		}
		return digest.digest();
	}

	public static String bufferToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static MessageDigest md5() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
