package com.zalnera.liveplatform.core.upload.model;

import com.google.gson.annotations.SerializedName;
import com.zalnera.liveplatform.core.api.live.model.BaseModel;

import java.io.Serializable;

/**
 * Request body pairing the feature value with an MD5, sent under the keys feature_zalnera and md5.
 */
public class SubmitMd5Request extends BaseModel  implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@SerializedName("feature_zalnera")
	String feature_zalnera;
	
	@SerializedName("md5")
	String md5;


	public void setFeature_zalnera(String feature_zalnera) {
		this.feature_zalnera = feature_zalnera;
	}

	public String getFeature_zalnera() {
		return feature_zalnera;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getMd5() {
		return md5;
	}
	
	

}
