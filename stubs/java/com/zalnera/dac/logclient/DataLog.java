package com.zalnera.dac.logclient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Stand-in for the statistics client of the outside "dac logclient" jar: it builds the GET URL
 * of one report from its meta pairs and its item pairs, each URL-encoded, meta first. The
 * collector it points at is a stand-in on this machine.
 */
public class DataLog {
	private static final String COLLECTOR_URL = "http://localhost/dac/";

	private final DataLogSource source;

	public DataLog(DataLogSource source) {
		this.source = source;
	}

	public String getLogUrl(Map.Entry<String, String>[] meta, Map.Entry<String, String>[] values) {
		StringBuilder sb = new StringBuilder(COLLECTOR_URL).append("?source=").append(source.name());
		append(sb, meta);
		append(sb, values);
		return sb.toString();
	}

	private static void append(StringBuilder sb, Map.Entry<String, String>[] pairs) {
		try {
			for (Map.Entry<String, String> pair : pairs) {
				sb.append('&').append(URLEncoder.encode(pair.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
