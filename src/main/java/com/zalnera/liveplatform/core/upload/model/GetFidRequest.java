package com.zalnera.liveplatform.core.upload.model;

import com.zalnera.liveplatform.core.api.live.model.BaseModel;

/**
 * Body of the request for a file id: the whole file's MD5, its size, name and feature.
 */
public class GetFidRequest extends BaseModel {

	String md5;

	long file_size;

	String file_name;

	Features features;

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setFile_size(long file_size) {
		this.file_size = file_size;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public void setFeatures(Features features) {
		this.features = features;
	}
}
