/*
 * Ties UploadResp's data to ChannelFileInfo; the subclass keeps that type argument past erasure.
 */
package com.zalnera.liveplatform.core.upload.resp;

import com.zalnera.liveplatform.core.upload.model.ChannelFileInfo;

public class ChannelFileInfoResp extends  UploadResp<ChannelFileInfo> {

}
