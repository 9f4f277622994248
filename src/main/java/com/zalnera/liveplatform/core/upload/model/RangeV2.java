package com.zalnera.liveplatform.core.upload.model;

import com.google.gson.annotations.SerializedName;
import com.zalnera.liveplatform.core.api.live.model.BaseModel;

import java.io.Serializable;

/**
 * Serializable Gson model for a range record: boxed start and end values, a bid string and an
 * upload_url, each null when its key is absent. Values are stored exactly as received.
 */
public class RangeV2 extends BaseModel  implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@SerializedName("start")
	Long start;
	
	@SerializedName("end")
	Long end;
	
	@SerializedName("bid")
	String bid;
	
	@SerializedName("upload_url")
	String upload_url;

	public void setStart(Long start) {
		this.start = start;
	}

	public Long getStart() {
		return start;
	}

	public void setEnd(Long end) {
		this.end = end;
	}

	public Long getEnd() {
		return end;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getBid() {
		return bid;
	}

	public String getUpload_url() {
		return upload_url;
	}

	public void setUpload_url(String upload_url) {
		this.upload_url = upload_url;
	}
	
	

}
