package com.zalnera.liveplatform.core.upload.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model with a single feature string, read and written under the key given in its annotation.
 */
public class Features {
	@SerializedName("feature_zalnera")
	String feature_zalnera;

	public void setFeature_zalnera(String feature_zalnera) {
		this.feature_zalnera = feature_zalnera;
	}

	public String getFeature_zalnera() {
		return feature_zalnera;
	}
}
