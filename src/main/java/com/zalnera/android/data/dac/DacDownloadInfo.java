/*
 * Records a download for a channel. fill() reuses the base record and then layers download values
 * over it, so the map carries the base identity keys followed by the download-specific ones. The
 * method itself returns null.
 */
package com.zalnera.android.data.dac;

/**
 * DAC 下载信息
 *
 */
public class DacDownloadInfo extends DacBaseInfo {
    private double  downloadKB;
    private double  downloadSpeed;
    private String  channelType;
    private int     channelId;
    private String  channelName;
    private int     downloadStatus;
    private long     downloadTime;
    public  static final int STATUS_DOWNLOADING = 0;
    public  static final int STATUS_DOWNLOADED  = 1;
    
    public DacDownloadInfo(DacBaseInfo baseInfo) {
        super(baseInfo);
        this.setInterfaceType(INTERFACETYPE_DOWNLOAD);
    }
    
    public DacDownloadInfo() {
        this.setInterfaceType(INTERFACETYPE_DOWNLOAD);
    }
    
    public double getDownloadKB() {
        return downloadKB;
    }

    public void setDownloadKB(double downloadKB) {
        this.downloadKB = downloadKB;
    }

    public double getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(double downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

	public long getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(long downloadTime) {
		this.downloadTime = downloadTime;
	}
    
    @Override
    public String fill() {
        // Its empty return is ignored; only the maps it rebuilds matter.
        super.fill();
        
        StringBuffer result = new StringBuffer();
        // D1 is a new key, so it lands after H, and the value order ends as C, D, E, F, G, H, D1,
        // I, J, K, L. A null d1 is sent as the text "null".
        fill("D1", d1 + "", result);
        
        // F, G and H overwrite the base values (imei, device, sdkVer) but keep their positions. A
        // null channelType or channelName is sent empty, not as the base value under F or H.
        fill("F", channelType == null ? "" : channelType, result);
        fill("G", Integer.toString(channelId), result);
        fill("H", channelName == null ? "" : channelName, result);
        // The int status widens to long for Long.toString, giving "0" for STATUS_DOWNLOADING and
        // "1" for STATUS_DOWNLOADED.
        fill("I", Long.toString(downloadStatus), result);
        // Doubles convert in Java's default format, so 1024 KB becomes "1024.0" and 2.5 stays
        // "2.5".
        fill("J", downloadKB + "", result);
        fill("K", Long.toString(downloadTime), result);
        fill("L", downloadSpeed + "", result);
        return null;
    }
}
