package com.zalnera.liveplatform.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLUtil {

	/** Form-encodes the text as UTF-8, e.g. for a value put into a query. */
	public static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
