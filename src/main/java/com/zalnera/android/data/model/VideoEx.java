/*
 * Extends a Video with its position in a full list and its played state, built by copying fields
 * from an existing Video.
 */
package com.zalnera.android.data.model;

public class VideoEx extends Video {

    private static final long serialVersionUID = 1L;

    /**
     * Copies title, play code, file length, vid, slot url, duration, episode index and content
     * type from video and stores allIndex as videoIndex; contentCode and ftAll keep their
     * defaults.
     */
    public VideoEx(final Video video, final int allIndex) {
        setTitle(video.getTitle());
        setPlayCode(video.getPlayCode());
        setFileLength(video.getFileLength());
        setVid(video.getVid());
        setVideoIndex(allIndex);
        sloturl = video.sloturl;
        duration = video.duration;
        episodeIndex = video.episodeIndex;
        setContenttype(video.getContenttype());
    }

    private int videoIndex;

    public void setVideoPlayedInfo(final VideoPlayedInfo info) {
        videoPlayedInfo = info;
    }

    public VideoPlayedInfo getVideoPlayedInfo() {
        return videoPlayedInfo;
    }

    public int getVideoIndex() {
        return videoIndex;
    }

    public void setVideoIndex(final int videoIndex) {
        this.videoIndex = videoIndex;
    }

    /**
     * Starts null until setVideoPlayedInfo is called.
     */
    private VideoPlayedInfo videoPlayedInfo;

}
