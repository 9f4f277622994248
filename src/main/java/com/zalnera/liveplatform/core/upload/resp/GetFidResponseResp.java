/*
 * Ties UploadResp's data to GetFidResponse; the subclass keeps that type argument past erasure.
 */
package com.zalnera.liveplatform.core.upload.resp;

import com.zalnera.liveplatform.core.upload.model.GetFidResponse;

public class GetFidResponseResp extends UploadResp<GetFidResponse> {
    
}
