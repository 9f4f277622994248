/*
 * Parsed segment description; the constructor creates the meta, segment list and drag objects so
 * handlers can fill them without null checks.
 */
package com.zalnera.android.data.video_segment;

import java.util.ArrayList;

public class VideoSegmentInfo {
    public int                        errorCode;
    public VideoMeta                  video;
    public ArrayList<VideoSegment>    segments;
    public VideoDrag                  drag;
    
    public VideoSegmentInfo() {
        video    = new VideoMeta();
        segments = new ArrayList<VideoSegment>();
        drag     = new VideoDrag();
    }
}
