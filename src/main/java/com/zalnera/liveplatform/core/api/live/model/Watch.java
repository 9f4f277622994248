package com.zalnera.liveplatform.core.api.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * One way to watch a program: its protocol and play URL. For live2 the URLs are templates whose
 * {pid} the program id fills; vodurl plays the recording once the live has ended.
 */
public class Watch extends BaseModel {

	public enum Protocol {
		@SerializedName("rtmp") RTMP,
		@SerializedName("live2") LIVE2
	}

	@SerializedName("protocol") Protocol protocol;
	@SerializedName("url") String url;
	@SerializedName("vodurl") String vodurl;
}
