/*
 * Extends ChannelInfo with the detail data for one channel: the video list total and page count,
 * byte and character limits, the Video and Playlink2 lists, a flag for showing video titles as
 * numbers, and a table of type counts. It is a plain holder, and each setter stores its argument
 * as given.
 */
package com.zalnera.android.data.model;

import java.util.ArrayList;
import java.util.Hashtable;

public class ChannelDetailInfo extends ChannelInfo {

	private static final long serialVersionUID = 1L;
	private int video_list_count;
	private int video_list_page_count;
	private int maxBytes;
	private int maxChars;

	/**
	 * Both lists start empty, so their getters return non-null until a setter replaces them, and
	 * the setters accept null. Getters hand out the list itself, so a caller that adds to it
	 * changes this object.
	 */
	private ArrayList<Video> videoList = new ArrayList<Video>();
	private ArrayList<Playlink2> playlinkList = new ArrayList<Playlink2>();

	// video目录标识，是否以数字显示视频标题
	private boolean isVideoTitleNumber;
	
	//所有列表数据的类型汇总
	private Hashtable<Integer, Integer> ftAll;

	public ChannelDetailInfo() {

	}

	public ChannelDetailInfo(int id) {
		// Passes the id to the ChannelInfo constructor. The fields declared here keep their
		// defaults: zero, false, or empty lists.
		super(id);
	}

	public int getVideo_list_count() {
		return video_list_count;
	}

	public void setVideo_list_count(int video_list_count) {
		this.video_list_count = video_list_count;
	}

	public int getVideo_list_page_count() {
		return video_list_page_count;
	}

	public void setVideo_list_page_count(int video_list_page_count) {
		this.video_list_page_count = video_list_page_count;
	}

	public int getMaxBytes() {
		return maxBytes;
	}

	public void setMaxBytes(int maxBytes) {
		this.maxBytes = maxBytes;
	}

	public int getMaxChars() {
		return maxChars;
	}

	public void setMaxChars(int maxChars) {
		this.maxChars = maxChars;
	}

	public ArrayList<Video> getVideoList() {
		return videoList;
	}

	public void setVideoList(ArrayList<Video> videoList) {
		this.videoList = videoList;
	}

	public ArrayList<Playlink2> getPlaylinkList() {
		return playlinkList;
	}

	public void setPlaylinkList(ArrayList<Playlink2> playlinkList) {
		this.playlinkList = playlinkList;
	}

	public boolean isVideoTitleNumber() {
		return isVideoTitleNumber;
	}

	public void setVideoTitleNumber(boolean isVideoTitleNumber) {
		this.isVideoTitleNumber = isVideoTitleNumber;
	}

	public Hashtable<Integer, Integer> getFtAll() {
		return ftAll;
	}

	public void setFtAll(Hashtable<Integer, Integer> ftAll) {
		this.ftAll = ftAll;
	}
}
