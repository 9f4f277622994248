package com.zalnera.android.data.model;

/**
 * The reply to a crash report: its flag and message.
 */
public class CrashInfo {
	public String flg;
	public String msg;

	public void setFlg(String flg) {
		this.flg = flg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
