/*
 * Keeps a pipe-separated string and its parts; getDimension on "4|0|0" gives dimensions
 * {"4","0","0"}.
 */
package com.zalnera.android.data.model;

public class TagDimesion {
	public String dimesion;
	public String[] dimensions;
	
	// Input looks like "4|0|0|0|0|0|0|0"
	public static TagDimesion getDimension (final String dimesion) {
		TagDimesion tagDimesion = new TagDimesion();
		tagDimesion.dimesion = dimesion;
		// The pipe is escaped because split takes a regular expression.
		tagDimesion.dimensions = dimesion.split("\\|");
		return tagDimesion;
	}
	
}
