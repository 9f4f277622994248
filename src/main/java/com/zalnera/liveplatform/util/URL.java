package com.zalnera.liveplatform.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A service address: protocol, host (with any path prefix) and a path whose {name} parts are
 * filled by setParameter; addParameter adds query parameters, written as given.
 */
public class URL implements Cloneable {

	public enum Protocol {
		HTTP, HTTPS
	}

	protected Protocol mProtocol;
	protected String mHost;
	protected String mPath;
	protected Map<String, Object> mQuery = new LinkedHashMap<String, Object>();

	public URL(Protocol protocol, String host, String path) {
		mProtocol = protocol;
		mHost = host;
		mPath = path;
	}

	/** Replaces {name} in the path with the value. */
	public void setParameter(String name, Object value) {
		mPath = mPath.replace("{" + name + "}", String.valueOf(value));
	}

	public void addParameter(Map<String, ? extends Object> params) {
		mQuery.putAll(params);
	}

	public void addParameter(String name, String value) {
		mQuery.put(name, value);
	}

	@Override
	public Object clone() {
		try {
			URL url = (URL) super.clone();
			url.mQuery = new LinkedHashMap<String, Object>(mQuery);
			return url;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(mProtocol.name().toLowerCase()).append("://")
				.append(mHost).append(mPath);
		// A path may already carry a query of its own.
		char sep = mPath.contains("?") ? '&' : '?';
		for (Map.Entry<String, Object> e : mQuery.entrySet()) {
			sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
			sep = '&';
		}
		return sb.toString();
	}
}
