package com.zalnera.android.data.model;

public class TagDimesion {
	public String dimesion;
	public String[] dimensions;
	
	// Input looks like "4|0|0|0|0|0|0|0"
	public static TagDimesion getDimension (final String dimesion) {
		TagDimesion d = new TagDimesion();
		d.dimesion = dimesion;
		// split takes a regex, so the pipe must be escaped. Trailing empty pieces are dropped, and
		// null input throws NullPointerException.
		d.dimensions = dimesion.split("\\|");
		return d;
	}
	
}
