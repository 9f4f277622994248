/*
 * Gson model holding one string, page_pic, read from the JSON key of the same name and exposed by
 * a plain getter and setter.
 */
package com.zalnera.liveplatform.core.api.live.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Recommend extends BaseModel implements Serializable {
	private static final long serialVersionUID = 235755470139323543L;

	@SerializedName("page_pic") String page_pic;

	public void setPage_pic(String page_pic) {
		this.page_pic = page_pic;
	}
	public String getPage_pic() {
		return page_pic;
	}

}
