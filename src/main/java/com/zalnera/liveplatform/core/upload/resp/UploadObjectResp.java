/*
 * UploadResp with data typed as plain Object, so callers must cast or inspect it.
 */
package com.zalnera.liveplatform.core.upload.resp;

public class UploadObjectResp extends UploadResp<Object> {
	
}
