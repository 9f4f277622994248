package com.zalnera.liveplatform.core.upload.model;

import com.google.gson.annotations.SerializedName;
import com.zalnera.liveplatform.core.api.live.model.BaseModel;

import java.io.Serializable;

/**
 * Serializable Gson model holding three strings read from the JSON keys in its annotations, with
 * plain accessors and no checks.
 */
public class ExtraFeature extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Field names match the JSON keys exactly, so Gson's default naming would map them even
	 * without the annotations.
	 */
	@SerializedName("feature_xunlei_cid")
	String feature_xunlei_cid;
	
	@SerializedName("feature_xunlei_gcid")
	String feature_xunlei_gcid;
	
	@SerializedName("filename")
	String filename;

	public String getFeature_xunlei_cid() {
		return feature_xunlei_cid;
	}

	public void setFeature_xunlei_cid(String feature_xunlei_cid) {
		this.feature_xunlei_cid = feature_xunlei_cid;
	}

	public String getFeature_xunlei_gcid() {
		return feature_xunlei_gcid;
	}

	public void setFeature_xunlei_gcid(String feature_xunlei_gcid) {
		this.feature_xunlei_gcid = feature_xunlei_gcid;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	
	
}
