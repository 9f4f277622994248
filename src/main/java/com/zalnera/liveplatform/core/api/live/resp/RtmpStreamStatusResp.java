/*
 * Binds BaseResp's data to RtmpStreamStatus so Gson can resolve it.
 */
package com.zalnera.liveplatform.core.api.live.resp;

import com.zalnera.liveplatform.core.api.live.model.RtmpStreamStatus;

public class RtmpStreamStatusResp extends BaseResp<RtmpStreamStatus> {
}
