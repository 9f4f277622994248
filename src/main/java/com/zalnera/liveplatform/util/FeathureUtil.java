package com.zalnera.liveplatform.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The feature values by which the upload host knows a file: the app's own (size and MD5), and
 * the Thunder CID and GCID (SHA-1 based), as upper-case hex.
 */
public class FeathureUtil {

	private static final int CID_PART = 0x5000;

	public static String getPPFeature(String path) {
		File file = new File(path);
		return file.length() + "_" + FileMD5.getFileMD5String(file);
	}

	/** SHA-1 of the first, a middle and the last 20 KB; of the whole file below 60 KB. */
	public static String getXunleiCid(String path) throws IOException {
		try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
			long size = file.length();
			MessageDigest sha1 = sha1();
			if (size < CID_PART * 3) {
				update(sha1, file, 0, size);
			} else {
				update(sha1, file, 0, CID_PART);
				update(sha1, file, size / 3, CID_PART);
				update(sha1, file, size - CID_PART, CID_PART);
			}
			return FileMD5.bufferToHex(sha1.digest()).toUpperCase();
		}
	}

	/** SHA-1 of the SHA-1s of its pieces: 256 KB, doubled up to 2 MB while there are more than 512. */
	public static String getXunleiGcid(String path) throws IOException {
		try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
			long size = file.length();
			long piece = 0x40000;
			while (size / piece > 0x200 && piece < 0x200000) {
				piece <<= 1;
			}
			MessageDigest all = sha1();
			for (long start = 0; start < size; start += piece) {
				MessageDigest one = sha1();
				update(one, file, start, Math.min(piece, size - start));
				all.update(one.digest());
			}
			return FileMD5.bufferToHex(all.digest()).toUpperCase();
		}
	}

	private static void update(MessageDigest digest, RandomAccessFile file, long start, long length) throws IOException {
		byte[] buffer = new byte[(int) length];
		file.seek(start);
		file.readFully(buffer);
		digest.update(buffer);
	}

	private static MessageDigest sha1() {
		try {
			return MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
