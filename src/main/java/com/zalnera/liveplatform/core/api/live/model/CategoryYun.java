/*
 * A content category as Gson reads it: numeric id and display name, each null when the reply lacks
 * it.
 */
package com.zalnera.liveplatform.core.api.live.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryYun extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("id") Integer id;
	@SerializedName("categoryName") String categoryName;

	public Integer getId() {
		return id;
	}

	public String getCategoryName() {
		return categoryName;
	}
}
