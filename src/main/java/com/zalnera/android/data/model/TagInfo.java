package com.zalnera.android.data.model;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Filter tags by dimension (catalog, area, year), each with its values.
 */
public class TagInfo {

	private Map<String, String[]> tags = new LinkedHashMap<String, String[]>();

	public Map<String, String[]> getTags() {
		return tags;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String[]> entry : tags.entrySet()) {
			sb.append(entry.getKey()).append('=').append(Arrays.toString(entry.getValue())).append('\n');
		}
		return sb.toString();
	}
}
