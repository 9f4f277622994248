package com.zalnera.liveplatform.core.api.live.resp;

import com.zalnera.liveplatform.core.api.live.model.BaseModel;

/**
 * Reply envelope of the live services: an error code (some replies call it "err", others
 * "error"; 0 means success, and a missing key reads as 0) and the data. One subclass per data
 * type lets Gson resolve T.
 */
public class BaseResp<T> extends BaseModel {

	int err;

	int error;

	T data;

	public int getErr() {
		return err;
	}

	public int getError() {
		return error;
	}

	public T getData() {
		return data;
	}
}
