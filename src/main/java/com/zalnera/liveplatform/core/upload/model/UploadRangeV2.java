/*
 * Gson-mapped reply model for an upload range query. It holds three Boolean flags named needMD5,
 * needGCID and needCID, an Integer status and an array of RangeV2 entries, each bound to the JSON
 * key of the same name and exposed through plain getters and setters.
 */
package com.zalnera.liveplatform.core.upload.model;

import com.google.gson.annotations.SerializedName;
import com.zalnera.liveplatform.core.api.live.model.BaseModel;

import java.io.Serializable;

public class UploadRangeV2 extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1674563043947421975L;
	
    /**
     * Boxed types stay null when a key is missing from the JSON, so unbox them only after a null
     * check.
     */
    @SerializedName("needMD5")
    Boolean needMD5;
    
    
    @SerializedName("needGCID")
    Boolean needGCID;
    
    @SerializedName("needCID")
    Boolean needCID;
    
    
    @SerializedName("status")
    Integer status;
    
    @SerializedName("ranges")
    RangeV2[] ranges;
    
	public Boolean getNeedMD5() {
		return needMD5;
	}

	public void setNeedMD5(Boolean needMD5) {
		this.needMD5 = needMD5;
	}

	public Boolean getNeedGCID() {
		return needGCID;
	}

	public void setNeedGCID(Boolean needGCID) {
		this.needGCID = needGCID;
	}

	public Boolean getNeedCID() {
		return needCID;
	}

	public void setNeedCID(Boolean needCID) {
		this.needCID = needCID;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public RangeV2[] getRanges() {
		return ranges;
	}
  
	public void setRanges(RangeV2[] ranges) {
		this.ranges = ranges;
	}
   
    
}
