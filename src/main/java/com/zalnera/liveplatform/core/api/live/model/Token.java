/*
 * Gson model with one string, livetk, mapped from the JSON key of the same name and exposed by a
 * getter and setter.
 */
package com.zalnera.liveplatform.core.api.live.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Token extends BaseModel implements Serializable {
	private static final long serialVersionUID = -111694858998271543L;

	@SerializedName("livetk") String livetk;
	
	public void setLivetk(String livetk) {
		this.livetk = livetk;
	}
	public String getLivetk() {
		return livetk;
	}
}
