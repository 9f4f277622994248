/*
 * Mutable holder of values for one vid: callers set the public fields directly, ver starts at 1,
 * and ft stays -1 unless the two-argument constructor supplies it.
 */
package com.zalnera.android.data.model.param;

public class BoxPlayParam {
    public int ver = 1;
    public long vid;
    public String type;
    public String geoid;
    public String vvid;
    public String userType;
    public int ft = -1;
    public String gslbversion;

    public BoxPlayParam(long vid) {
        this.vid = vid;
    }

    public BoxPlayParam(long vid, int ft) {
        this.vid = vid;
        this.ft = ft;
    }

    public long getVid() {
        return vid;
    }

    public void setVid(long vid) {
        this.vid = vid;
    }

}
