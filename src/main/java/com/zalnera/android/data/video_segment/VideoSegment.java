/*
 * One segment of a video, built from the attributes of a segment element and kept in document
 * order.
 */
package com.zalnera.android.data.video_segment;

public class VideoSegment {
    public int     no;          // 视频分段序号
    public int     offset;      // 视频文件指针偏移量
    public float   duration;    // 视频分段时长(秒)
    public int     headLength;  // 分段文件头大小
    public long    fileSize;    // 分段文件总长度
    public String  varid;       // 视频分段id
}
