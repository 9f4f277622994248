/*
 * Records a channel click: metadata for protocol type and version, then client type, IMEI, channel
 * ID and channel number, without an Action entry.
 */
package com.zalnera.android.data.dac;

/**
 * 频道点击次数
 *
 */
public class DacChannelInfo extends DacBaseInfo  {

    // 频道ID。
    private String channelId;

    public DacChannelInfo(DacBaseInfo baseInfo) {
        super(baseInfo);
        this.setInterfaceType(INTERFACETYPE_CHANNEL);
    }
    
    public DacChannelInfo() {
        this.setInterfaceType(INTERFACETYPE_CHANNEL);
    }
    
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
    
    public String getChannelId() {
        return channelId;
    }
    
    @Override
    public String fill() {
        valueMaps.clear();
        metaMaps.clear();
        StringBuffer result = new StringBuffer();
        fillMeta("A", Integer.toString(this.interfaceType), result);
        fillMeta("B", Integer.toString(this.interfaceVer), result);
        fill("C", Integer.toString(this.clientType), result);
        fill("D", imei, result);
        // A null channelId or distributionId leaves E or F out of the map; the method returns an
        // empty string.
        fill("E", channelId, result);
        fill("F", distributionId, result);
        return result.toString();
    }
}
