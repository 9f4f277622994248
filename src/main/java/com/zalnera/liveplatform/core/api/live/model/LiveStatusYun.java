/*
 * Holds a live-status reply: the status string maps case-insensitively onto LiveStatusEnum, and
 * unset numeric fields read as fixed defaults.
 */
package com.zalnera.liveplatform.core.api.live.model;

import android.annotation.SuppressLint;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class LiveStatusYun extends BaseModel {

	// 直播状态
	String livestatus;

	// 流状态描述
	String streamstatus;

	// 正在直播的节目库id
	Long channelid;

	// delay
	Long delay;

	public LiveStatusYun(LiveStatusEnum livestatus) {
		super();
		this.livestatus = livestatus.toString();
	}

	public LiveStatusEnum getStatus() {
		// Upper-casing first lets "live" match the enum constant; a null or unknown status throws
		// instead.
		return LiveStatusEnum.valueOf(livestatus.toUpperCase());
	}

	public long getProgramId() {
		return (channelid!=null)?channelid:-1;
	}

	public long getDelayInSeconds() {
		return (delay!=null)?delay:0;
	}


	@SuppressLint("DefaultLocale")
	public JSONObject toJson() {
		JSONObject jo = new JSONObject();
		try {
			// Writes only the status, lower-cased, mirroring getStatus.
			jo.put("livestatus", livestatus.toLowerCase());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
}
