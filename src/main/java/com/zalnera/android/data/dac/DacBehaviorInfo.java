/*
 * Records a behavior event together with the channel being entered. fill() rebuilds the maps
 * without an Action entry. It writes the behavior code, origin, channel and DR fields, the channel
 * number and a control time.
 */
package com.zalnera.android.data.dac;

/**
 *  push行为
 *
 */
public class DacBehaviorInfo extends DacBaseInfo {
    public static final String TAG = "DacADInfo";

	public static final String FROM_LOCAL = "1";
	public static final String FROM_WEB = "2";

	public static final int PUSH = 1;
	public static final int PULL = 2;
	
    private int beHavior;
    /**
     * Has no setter, so C1 is always "0".
     */
    private String versionType = "0";
    public String from ;
    public String channelType ;
    public String channelId ;
    public String channelName ;
    public String dr ;
    public String drType ;
    public int controlTime = 0;

    public DacBehaviorInfo () {
        this.setInterfaceType(INTERFACETYPE_BEHAVIOR);
    }
    
    public DacBehaviorInfo (DacBaseInfo baseInfo) {
        super(baseInfo);
        this.setInterfaceType(INTERFACETYPE_BEHAVIOR);
    }
    
	public int getBeHavior() {
		return beHavior;
	}
	public void setBeHavior(int beHavior) {
		this.beHavior = beHavior;
	}
	
	
	/**
     * 填充DAC头信息
     */
    @Override
    public String fill() {
        valueMaps.clear();
        metaMaps.clear();
        StringBuffer result = new StringBuffer();
        fillMeta("A", Integer.toString(this.interfaceType), result);
        fillMeta("B", Integer.toString(this.interfaceVer), result);
        fill("C", Integer.toString(this.clientType), result);
        fill("C1", versionType, result);
        fill("D", imei, result);
        fill("D1", d1+"", result);
        fill("E", beHavior+"", result);
        // Any of the public string fields left null is omitted from the map.
        fill("E1", from, result);
        fill("F", channelType, result);
        fill("G", channelId, result);
        fill("H", channelName, result);
        fill("DR", dr, result);
        fill("DRType", drType, result);
        fill("K", getDistributionId(), result);
        fill("I", controlTime + "", result);
        
        return result.toString();
    }
}
