/*
 * Records an app exit: the header and device values written by DacBaseInfo.fill(), followed by
 * average request time, run time and channel number under I, J and K.
 */
package com.zalnera.android.data.dac;

import com.zalnera.android.data.DACService;

/**
 * DAC 应用退出信息
 *
 */
public class DacAppExitInfo extends DacBaseInfo {
    private long    runTime;
    private int 	averageRequestTime;
    
    public DacAppExitInfo(DacBaseInfo baseInfo) {
        super(baseInfo);
        this.setInterfaceType(INTERFACETYPE_APPEXIT);
    }

    public DacAppExitInfo() {
        this.setInterfaceType(INTERFACETYPE_APPEXIT);
    }

    public long getRunTime() {
        return runTime;
    }

    public void setRunTime(long runTime) {
        this.runTime = runTime;
    }
    
    public int getAverageRequestTime() {
		return averageRequestTime;
	}

	public void setAverageRequestTime(int averageRequestTime) {
		this.averageRequestTime = averageRequestTime;
		// the value actually stored comes from DACService, overriding the argument
		this.averageRequestTime = DACService.get().getAverageTimeOfAllFunction();
	}

	@Override
    public String fill() {
        // super.fill() clears both maps and writes Action through H; the string it returns is
        // empty, so the output lives in the maps, not in the return value.
        String result = super.fill();
        
        StringBuffer _result = new StringBuffer();
        fill("I", Integer.toString(averageRequestTime), _result);
        fill("J", Long.toString(runTime), _result);
        // A null distributionId leaves K out of the map.
        fill("K", this.getDistributionId(), _result);
        return result + _result.toString();
    }
}
