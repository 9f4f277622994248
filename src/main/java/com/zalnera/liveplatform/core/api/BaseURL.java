package com.zalnera.liveplatform.core.api;

import com.zalnera.liveplatform.util.URL;

/**
 * The template of one service address; each call clones it into a URL and fills it.
 */
public class BaseURL extends URL {

	public BaseURL(Protocol protocol, String host, String path) {
		super(protocol, host, path);
	}

	/** The flag is taken as given; no caller reads it back. */
	public BaseURL(Protocol protocol, String host, String path, boolean flag) {
		super(protocol, host, path);
	}
}
