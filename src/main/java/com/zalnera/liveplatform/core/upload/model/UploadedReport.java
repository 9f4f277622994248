/*
 * Serializable upload report that declares no fields of its own beyond BaseModel's.
 */
package com.zalnera.liveplatform.core.upload.model;

import com.zalnera.liveplatform.core.api.live.model.BaseModel;

import java.io.Serializable;

public class UploadedReport extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

}
