package com.zalnera.liveplatform.core.upload.model;

import com.zalnera.liveplatform.core.api.live.model.BaseModel;

/**
 * Upload progress of one file: status 0 to 100 and the bytes the host holds.
 */
public class UploadingProgress extends BaseModel {

	int status;

	long finished;

	public int getStatus() {
		return status;
	}

	public long getFinished() {
		return finished;
	}
}
