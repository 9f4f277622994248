/*
 * Records an app start with the base header and device values plus the channel number under I,
 * which is skipped when null.
 */
package com.zalnera.android.data.dac;

/**
 *  DAC 应用启动信息
 *
 */
public class DacAppStartInfo extends DacBaseInfo {
    public DacAppStartInfo(DacBaseInfo baseInfo) {
        super(baseInfo);
        this.setInterfaceType(INTERFACETYPE_APPSTART);
    }

    public DacAppStartInfo() {
        this.setInterfaceType(INTERFACETYPE_APPSTART);
    }

    /**
     * 填充DAC头信息
     */
    @Override
    public String fill() {
    	
    	// This returns an empty string; the entries are in the inherited maps.
    	String result = super.fill();
        StringBuffer _result = new StringBuffer();
        fill("I", getDistributionId(), _result);
        return result + _result.toString();
    }

    
}
