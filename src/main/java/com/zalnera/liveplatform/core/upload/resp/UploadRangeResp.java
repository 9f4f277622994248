/*
 * Ties UploadResp's data to UploadRangeV2; the subclass keeps that type argument past erasure.
 */
package com.zalnera.liveplatform.core.upload.resp;

import com.zalnera.liveplatform.core.upload.model.UploadRangeV2;

public class UploadRangeResp extends UploadResp<UploadRangeV2> {

}
