package com.zalnera.android.data.model;

/**
 * The P2P engine switch: flag and message, and the start mode for VOD and live.
 */
public class P2PStartType {

	private String flag;
	private String msg;
	private String vod;
	private String live;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getVod() {
		return vod;
	}

	public void setVod(String vod) {
		this.vod = vod;
	}

	public String getLive() {
		return live;
	}

	public void setLive(String live) {
		this.live = live;
	}
}
