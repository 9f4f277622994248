package com.zalnera.android.data.model;

/**
 * One cover of the cover recommendation list (a c element).
 */
public class Cover {

	private int vid;
	private String title;
	private String note;
	private String vtype;
	private String cover_imgurl;
	private String onlinetime;
	private Playlink2 playlink2;

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getVtype() {
		return vtype;
	}

	public void setVtype(String vtype) {
		this.vtype = vtype;
	}

	public String getCover_imgurl() {
		return cover_imgurl;
	}

	public void setCover_imgurl(String cover_imgurl) {
		this.cover_imgurl = cover_imgurl;
	}

	public String getOnlinetime() {
		return onlinetime;
	}

	public void setOnlinetime(String onlinetime) {
		this.onlinetime = onlinetime;
	}

	public Playlink2 getPlaylink2() {
		return playlink2;
	}

	public void setPlaylink2(Playlink2 playlink2) {
		this.playlink2 = playlink2;
	}
}
