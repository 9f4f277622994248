/*
 * Base for model classes; toString serializes every field of the runtime subclass to JSON through
 * Gson.
 */
package com.zalnera.liveplatform.core.api.live.model;

import com.google.gson.Gson;

public class BaseModel {

	public BaseModel() {
		super();
	}
		
	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
