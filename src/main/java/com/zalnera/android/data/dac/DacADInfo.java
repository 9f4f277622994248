/*
 * Builds the record for an ad display. fill() clears the inherited maps. It writes the fixed
 * Action, protocol type and version as metadata. It then writes client type, IMEI and display
 * status as values, and adds the failure reason only when the display failed.
 */
package com.zalnera.android.data.dac;

/**
 * DAC 播放广告信息
 *
 */
public class DacADInfo extends DacBaseInfo {
    public static final String TAG = "DacADInfo";
    public static final int DISPLAY_FAILURE = 0;
    public static final int DISPLAY_SUCCESS = 1;

    public static final int ADINFO_FAILURE = 1;
    public static final int ADMATERIAL_FAILURE = 2;
    public static final int ADINFO_TIMEOUT_FAILURE = 3;
    public static final int ADMATERIAL_TIMEOUT_FAILURE = 4;

    /**
     * Defaults to 0, which equals DISPLAY_FAILURE, so an instance whose status is never set
     * reports a failure with reason 0.
     */
    private int displayStatus;
    private int failedReason;
    
    public DacADInfo(DacBaseInfo baseInfo) {
        super(baseInfo);
        this.setInterfaceType(INTERFACETYPE_AD);
    }
    
    public DacADInfo() {
        this.setInterfaceType(INTERFACETYPE_AD);
    }
    
    public int getDisplayStatus() {
        return displayStatus;
    }

    public void setDisplayStatus(int displayStatus) {
        this.displayStatus = displayStatus;
    }

    public int getFailedReason() {
        return failedReason;
    }

    public void setFailedReason(int failedReason) {
        this.failedReason = failedReason;
    }
    
    /**
     * 填充DAC头信息
     */
    @Override
    public String fill() {
        valueMaps.clear();
        metaMaps.clear();
        StringBuffer result = new StringBuffer();
        fillMeta("Action", "0", result);
        fillMeta("A", Integer.toString(this.interfaceType), result);
        fillMeta("B", Integer.toString(this.interfaceVer), result);
        fill("C", Integer.toString(this.clientType), result);
        fill("D", imei, result);
        fill("E", Integer.toString(displayStatus), result);
        // With displayStatus 1 the values hold C, D and E; with 0 they also hold F, the
        // failedReason exactly as set, with no check against the reason constants.
        if(displayStatus == DISPLAY_FAILURE) {
            fill("F", Integer.toString(failedReason), result);
        }
        return result.toString();
    }
}
