/*
 * Holds the watch options that Gson reads for a program, and picks play URLs out of them by
 * protocol.
 */
package com.zalnera.liveplatform.core.api.live.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The ways to watch one program, and the one the server recommends.
 */
public class WatchList extends BaseModel {

	@SerializedName("recommend") Watch.Protocol recommend;
	@SerializedName("watches") List<Watch> watches;

	public Watch.Protocol getRecommendedProtocol() {
		return recommend;
	}

	public String getRtmpPlayURL() {
		Watch watch = find(Watch.Protocol.RTMP);
		return watch == null ? null : watch.url;
	}

	/**
	 * Uses the first LIVE2 entry's url with each {pid} replaced; null without such an entry or
	 * url, and a null pid inserts the text "null".
	 */
	public String getLive2LiveM3U8PlayURL(Long pid) {
		Watch watch = find(Watch.Protocol.LIVE2);
		return watch == null || watch.url == null ? null : watch.url.replace("{pid}", String.valueOf(pid));
	}

	public String getLive2VODM3U8PlayURL(Long pid) {
		Watch watch = find(Watch.Protocol.LIVE2);
		return watch == null || watch.vodurl == null ? null : watch.vodurl.replace("{pid}", String.valueOf(pid));
	}

	/**
	 * First match wins, so later entries with the same protocol are ignored; a missing list gives
	 * null.
	 */
	private Watch find(Watch.Protocol protocol) {
		if (watches != null) {
			for (Watch watch : watches) {
				if (watch.protocol == protocol) {
					return watch;
				}
			}
		}
		return null;
	}
}
