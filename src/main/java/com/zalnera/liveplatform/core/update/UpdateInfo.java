/*
 * Holds one downloadable version: its number, its name, a download URL and a description. There
 * are no setters, and the fields are package-private and only read here.
 */
package com.zalnera.liveplatform.core.update;

import com.zalnera.liveplatform.core.api.live.model.BaseModel;

/**
 * 一个可供下载的版本
 */
public class UpdateInfo extends BaseModel {

	/**
	 * Version number, kept as an int so versions can be compared by number rather than by name.
	 */
	int versionCode;

	String versionName;

	String url;

	String description;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}
}
