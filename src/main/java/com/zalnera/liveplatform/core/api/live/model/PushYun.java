package com.zalnera.liveplatform.core.api.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * Where a program's live stream is pushed to.
 */
public class PushYun extends BaseModel {

	/** The RTMP publish URL. */
	@SerializedName("url") String url;

	public String getUrl() {
		return url;
	}
}
