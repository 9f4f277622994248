package com.zalnera.liveplatform.core.upload.model;

import com.zalnera.liveplatform.core.api.live.model.BaseModel;

/**
 * An uploaded file's channel id and file status.
 */
public class ChannelFileInfo extends BaseModel {

	Long cid;

	Integer status;

	public Long getCid() {
		return cid;
	}

	public Integer getStatus() {
		return status;
	}
}
