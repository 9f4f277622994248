/*
 * Holds one favourited video entry: a record id, the video id, name, picture url, actor, mark,
 * length text, video number, type text, and whether it was first clicked. It is a plain bean, and
 * the full constructor fills every field.
 */
package com.zalnera.android.data.model;

public class Favorite {
	private String videoId;
	private String videoName;
	private String videoPicUrl;
	private String videoActor;
	private String videoMark;
	private String videoLength;
	/**
	 * id and videoNum are boxed, so they stay null after the no-argument constructor, and unboxing
	 * them then throws NullPointerException.
	 */
	private Integer id;
	private Integer videoNum;
	private String type;  //视频类型，如电影 电视剧 ...
	
	/**
	 * Starts false unless the full constructor or setFirstClicked sets it.
	 */
	private boolean firstClicked = false; // 是否首次点播
	
	public Favorite() {
	}

	/**
	 * Parameter order differs from field order: duration fills videoLength, and videoId comes
	 * after it. Several String parameters sit next to each other, so the compiler cannot catch
	 * swapped arguments, and callers must match the positions exactly.
	 */
	public Favorite(Integer id, String videoName, String videoPicUrl, String videoActor,
			String videoMark, String duration, String videoId, boolean firstClicked, Integer videoNum, String type) {
		this.id = id;
		this.videoName = videoName;
		this.videoPicUrl = videoPicUrl;
		this.videoActor = videoActor;
		this.videoMark = videoMark;
		this.videoLength = duration;
		this.videoId = videoId;
		this.firstClicked = firstClicked;
		this.videoNum = videoNum;
		this.type = type;
	}
	
	public boolean isFirstClicked() {
		return firstClicked;
	}

	public void setFirstClicked(boolean firstClicked) {
		this.firstClicked = firstClicked;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoPicUrl() {
		return videoPicUrl;
	}

	public void setVideoPicUrl(String videoPicUrl) {
		this.videoPicUrl = videoPicUrl;
	}

	public String getVideoActor() {
		return videoActor;
	}

	public void setVideoActor(String videoActor) {
		this.videoActor = videoActor;
	}

	public String getVideoMark() {
		return videoMark;
	}

	public void setVideoMark(String videoMark) {
		this.videoMark = videoMark;
	}

	public String getVideoLength() {
		return videoLength;
	}

	public void setVideoLength(String videoLength) {
		this.videoLength = videoLength;
	}

	public Integer getVideoNum() {
		return videoNum;
	}

	public void setVideoNum(Integer videoNum) {
		this.videoNum = videoNum;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
