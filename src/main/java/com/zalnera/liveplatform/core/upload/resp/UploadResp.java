/*
 * Generic reply envelope with an int err code and a typed data payload, readable only through
 * getters.
 */
package com.zalnera.liveplatform.core.upload.resp;

import com.zalnera.liveplatform.core.api.live.model.BaseModel;

public class UploadResp<T> extends BaseModel {
	
	int err;
	
	T data;
	
	

	public T getData() {
		return data;
	}

	public int getErr() {
		return err;
	}
	

}
