/*
 * Whole-file description filled by VideoSegmentInfoHandler from the children of the video element;
 * duration is in seconds and bitrate in bps.
 */
package com.zalnera.android.data.video_segment;

public class VideoMeta {
    public String  title;
    public String  type;
    public boolean hasVideo;   // 是否包含视频
    public boolean hasAudio;   // 是否包含音频
    public float   duration;   // 播放总时长（秒）
    public int     bitrate;    // 文件码率（bps）
    public long    fileSize;   // 文件总长度
    public boolean antisteal;  // 是否开启防盗链
    public int     width;      // 视频宽
    public int     height;     // 视频高
}
