/*
 * Ties UploadResp's data to UploadingProgress; the subclass keeps that type argument past erasure.
 */
package com.zalnera.liveplatform.core.upload.resp;

import com.zalnera.liveplatform.core.upload.model.UploadingProgress;

public class UploadingProgressResp extends UploadResp<UploadingProgress> {

}
