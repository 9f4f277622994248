package com.zalnera.android.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The sync and purchase protocol's encoding of the user: 3DES (ECB, PKCS5 padding) under one of
 * ten keys, chosen by the index 1 to 10 that goes to the server beside it, then Base64.
 */
public class ThreeDESUtil {
	private static final String[] KEYS = {
			"zalnera.ustr.key.one....", "zalnera.ustr.key.two....", "zalnera.ustr.key.three..",
			"zalnera.ustr.key.four...", "zalnera.ustr.key.five...", "zalnera.ustr.key.six....",
			"zalnera.ustr.key.seven..", "zalnera.ustr.key.eight..", "zalnera.ustr.key.nine...",
			"zalnera.ustr.key.ten...." };

	public static String Encode(String plain, int index) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEYS[index - 1].getBytes("UTF-8"), "DESede"));
		return new String(Base64.encode(cipher.doFinal(plain.getBytes("UTF-8"))), "UTF-8");
	}
}
