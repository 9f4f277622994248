/*
 * UploadResp whose data payload is a String; the subclass keeps that type past erasure.
 */
package com.zalnera.liveplatform.core.upload.resp;

public class UploadStringResp extends UploadResp<String> {
	
}
