package com.zalnera.android.data.model.param;

/**
 * Channel type and dimension (catalog, area or year) of a tags request.
 */
public class TagParam {

	private Integer type;
	private String dimension;

	public TagParam(Integer type, String dimension) {
		this.type = type;
		this.dimension = dimension;
	}

	public Integer getType() {
		return type;
	}

	public String getDimension() {
		return dimension;
	}
}
