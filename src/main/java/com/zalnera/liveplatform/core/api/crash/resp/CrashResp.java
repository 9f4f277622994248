/*
 * Carries a response's result flag, an upload URL read through getUploadUrl, and a dump-upload
 * flag that defaults to false.
 */
package com.zalnera.liveplatform.core.api.crash.resp;

import com.zalnera.liveplatform.core.api.live.model.BaseModel;

public class CrashResp extends BaseModel {
	boolean result;
	String upurl;
	boolean updump = false;
	public  String getUploadUrl() {
		return upurl;
	}
	public boolean uploadDump() {
		return updump;
	}
	
}
