/*
 * Streamer status holding a stream address, a channel id and a stream state. The state is kept as
 * a lowercase string and converted to and from StreamStatus by its accessors.
 */
package com.zalnera.liveplatform.core.api.live.model;

import android.annotation.SuppressLint;

/**
 * 主播状态模型，包含rtmp流状态
 */
@SuppressLint("DefaultLocale")
public class RtmpStreamStatus extends BaseModel {

    /** rtmp流地址 */
    String coname;

    /** 频道ID */
    long pid;

    /** 流状态 enum StreamStatus */
    String streamstatus;

    public void setConame(final String coname) {
        this.coname = coname;
    }

    public String getConame() {
        return coname;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public long getPid() {
        return pid;
    }

    public void setStreamstatus(final StreamStatus streamstatus) {
        // Stores the lowercase form, for example OK becomes "ok". A null argument throws
        // NullPointerException.
        this.streamstatus = streamstatus.toString().toLowerCase();
    }

    public StreamStatus getStreamstatus() {
        // Upper-cases the stored text for valueOf. A null streamstatus throws
        // NullPointerException, and text outside the three constants throws
        // IllegalArgumentException.
        return StreamStatus.valueOf(streamstatus.toUpperCase());
    }
}
