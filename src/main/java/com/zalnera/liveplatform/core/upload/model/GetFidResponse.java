package com.zalnera.liveplatform.core.upload.model;

import com.zalnera.liveplatform.core.api.live.model.BaseModel;

import java.io.Serializable;

/**
 * Serializable holder for a fid. With no annotation, Gson matches the JSON key by the field name,
 * and a missing key leaves the field null.
 */
public class GetFidResponse extends BaseModel  implements Serializable {

	private static final long serialVersionUID = 1L;

	Integer  fid;

	public Integer getFid() {
		return fid;
	}

	public void setFid(Integer fid) {
		this.fid = fid;
	}
	
	

}
