/*
 * Reads a JSON array whose first element is a key string and whose second is an array of strings.
 */
package com.zalnera.android.data.model;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class Tips {
	public String key;
	public String[] values;

	public Tips(final String str) throws JSONException {
		// Throws JSONException when str is not a JSON array or its second element is not an array;
		// ["a",["b","c"]] gives key "a" and values {"b","c"}.
		JSONArray jsonArray = new JSONArray(str);
		this.key = jsonArray.getString(0);
		JSONArray inJsonArray = jsonArray.getJSONArray(1);

		int size = inJsonArray.length();
		values = new String[size];
		for (int i = 0; i < size; i++) {
			values[i] = inJsonArray.getString(i);
		}
	}

	@Override
	public String toString() {
		return "Tips [key=" + key + ", values=" + Arrays.toString(values) + "]";
	}


}
