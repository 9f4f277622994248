/*
 * Records one playback history entry: channel, video, resume position, modification time, the url
 * played, the video's index within the channel, and whether it came from a download. The fields
 * are public and also have getters and setters, so both routes read and write the same state.
 */
package com.zalnera.android.data.model;

public class HistoryData {
	public ChannelInfo channelInfo = null;
	public Video videoInfo = null;
	public long playPosition = 0;
	public long modifyTime;
	public String videoURL = null;
	public int videoIndex = 0;
	public boolean isDownload;
	

	/**
	 * Creates an empty ChannelInfo and Video so their getters are non-null, while modifyTime stays
	 * 0 and isDownload stays false.
	 */
	public HistoryData() {
		channelInfo = new ChannelInfo();
		videoInfo = new Video();
		playPosition = 0;
		videoURL = null;
		videoIndex = 0;
	}

	public HistoryData(ChannelInfo channelInfo, Video videoInfo,
			long playPosition, String videoURL, int videoIndex, boolean isDownload) {
		this.channelInfo = channelInfo;
		this.videoInfo = videoInfo;
		this.playPosition = playPosition;
		this.videoURL = videoURL;
		this.videoIndex = videoIndex;
		this.isDownload = isDownload;
	}
	
	public HistoryData(ChannelInfo channelInfo, Video videoInfo,
			long playPosition, String videoURL, int videoIndex) {
		// Delegates with isDownload false, and leaves modifyTime at 0 until setModifyTime is
		// called.
		this(channelInfo, videoInfo, playPosition, videoURL, videoIndex, false);
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public int getVideoIndex() {
		return videoIndex;
	}

	public void setVideoIndex(int videoIndex) {
		this.videoIndex = videoIndex;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public ChannelInfo getChannelInfo() {
		return channelInfo;
	}

	public void setChannelInfo(ChannelInfo channelInfo) {
		this.channelInfo = channelInfo;
	}

	public Video getVideoInfo() {
		return videoInfo;
	}

	public void setVideoInfo(Video videoInfo) {
		this.videoInfo = videoInfo;
	}

	public long getPlayPosition() {
		return playPosition;
	}

	public void setPlayPosition(long playPosition) {
		this.playPosition = playPosition;
	}

	public String getVideoURL() {
		return videoURL;
	}

	public void setVideoURL(String videoURL) {
		this.videoURL = videoURL;
	}
}
