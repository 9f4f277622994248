/*
 * Holds host, server and device time, id and BWType read from a lookup reply.
 */
package com.zalnera.android.data.video_segment;

public class ServerDtInfo {
    public String  serverHost;
    public String  serverTime;
    public long    lServerTime;
    public long    lLocalTime;
    public String  id;
    public int     BWType;
}
