/*
 * Fills the maps for a recommendation click under the channel protocol type, which DacChannelInfo
 * also uses; it writes no Action entry.
 */
package com.zalnera.android.data.dac;

/**
 * 热点推荐
 *
 */
public class DacAppRecommendInfo extends DacBaseInfo{

	public String sid;
	public DacAppRecommendInfo(DacBaseInfo baseInfo) {
		super(baseInfo);
		this.setInterfaceType(INTERFACETYPE_CHANNEL);
	}
	
	public DacAppRecommendInfo() {
		this.setInterfaceType(INTERFACETYPE_CHANNEL);
    }
	
    /**
     * 填充DacAppRecommendInfo
     */
    @Override
    public String fill() {
        valueMaps.clear();
        metaMaps.clear();
        fillMeta("A", Integer.toString(this.interfaceType), null);
        fillMeta("B", Integer.toString(this.interfaceVer), null);
        fill("C", Integer.toString(this.clientType), null);
        // c1 and d1 default to "0"; a null sid or distributionId leaves E or F out.
        fill("C1", c1, null);
        fill("D", imei, null);
        fill("D1", d1, null);
        fill("E", sid, null);
        fill("F", distributionId, null);

        // The record exists only in valueMaps and metaMaps; callers get null.
        return null;
    }
	
}
