/*
 * Carries one programme's values as a mutable, serializable bean with plain getters and setters.
 * It also defines the enums that choose a list's sort order, its filters and the kind of search.
 * The String fields start as "", but the setters accept null, so a string stays non-null only
 * until a caller stores null. Numeric fields default to 0, and playlink2 to null.
 */
package com.zalnera.android.data.model;

import java.io.Serializable;

/**
 * One programme of a channel list, search or detail reply (the v element's children). Strings
 * start as "" so that callers can trim or compare them without a null check.
 */
public class ChannelInfo implements Serializable {

	/**
	 * Kept fixed, so objects written before fields were added can still be read. If playlink2 is
	 * set, its type must be serializable too, or writing this object fails.
	 */
	private static final long serialVersionUID = 1L;

	/** Sort order of a channel list, sent as &order= */
	public enum CHANNEL_SORT {
		/**
		 * The only sort order defined here.
		 */
		SORT_STADARD
	}

	/** Filters of a channel list, appended to its URL */
	public enum CHANNEL_FILTER_FLAG {
	}

	/** Which search a keyword goes to: none (a plain list), smart, whole string or first letters */
	public enum SEARCH_TYPE {
		SEARCH_TYPE_NO, SEARCH_TYPE_SMART, SEARCH_TYPE_STRING, SEARCH_TYPE_FIRSTCHRACTOR
	}

	/**
	 * 0 after the no-argument constructor; ChannelInfo(int) sets it from the start.
	 */
	private int vid;
	private String playCode = "";
	private String title = "";
	private String type = "";
	private String catalog = "";
	private String director = "";
	private String act = "";
	private String year = "";
	private String area = "";
	private String imgurl = "";
	private String sloturl = "";
	/**
	 * state and totalstate are plain ints; nothing here keeps state within totalstate.
	 */
	private int state;
	private int totalstate;
	private String note = "";
	/**
	 * A double, so a fractional score keeps its decimals, unlike the int counts such as pv.
	 */
	private double mark;
	private String hot = "";
	private int pv;
	private int bitrate;
	private String resolution = "";
	private String flags = "";
	/**
	 * A float; no unit is fixed here.
	 */
	private float duration;
	private String vip = "";
	private String content = "";
	/**
	 * The only reference field with no default, so getPlaylink2 returns null until it is set.
	 */
	private Playlink2 playlink2;

	/**
	 * Leaves vid at 0 and every string at "".
	 */
	public ChannelInfo() {
	}

	public ChannelInfo(int vid) {
		this.vid = vid;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public String getPlayCode() {
		return playCode;
	}

	public void setPlayCode(String playCode) {
		this.playCode = playCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getSloturl() {
		return sloturl;
	}

	public void setSloturl(String sloturl) {
		this.sloturl = sloturl;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getTotalstate() {
		return totalstate;
	}

	public void setTotalstate(int totalstate) {
		this.totalstate = totalstate;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public double getMark() {
		return mark;
	}

	public void setMark(double mark) {
		this.mark = mark;
	}

	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public int getPv() {
		return pv;
	}

	public void setPv(int pv) {
		this.pv = pv;
	}

	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getFlags() {
		return flags;
	}

	public void setFlags(String flags) {
		this.flags = flags;
	}

	public float getDuration() {
		return duration;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Playlink2 getPlaylink2() {
		return playlink2;
	}

	public void setPlaylink2(Playlink2 playlink2) {
		this.playlink2 = playlink2;
	}
}
