/*
 * Ties UploadResp's data to ChannelVodProgressBean; the subclass keeps that type argument past
 * erasure.
 */
package com.zalnera.liveplatform.core.upload.resp;

import com.zalnera.liveplatform.core.upload.model.ChannelVodProgressBean;

public class ChannelVodProgressResp extends UploadResp<ChannelVodProgressBean>{

}
