package com.zalnera.android.data.video_segment;

/**
 * GETs a drag URL and reads the video's segments, parsed as ServerDtInfoService parses.
 */
public class VideoSegmentInfoService {

	/** The segments, or null when the request or the parse fails. */
	public VideoSegmentInfo getVideoSegmentInfoInfo(String url) {
		VideoSegmentInfoHandler handler = new VideoSegmentInfoHandler();
		return ServerDtInfoService.parse(url, handler) ? handler.getVideoSegmentInfo() : null;
	}
}
