package com.zalnera.android.data.model.unicom;

/**
 * The reply to a phone number lookup: the url and the mob value.
 */
public class UnicomInfo {
	public String url;
	public String mod;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setMod(String mod) {
		this.mod = mod;
	}
}
