/*
 * Binds BaseResp's data to LiveStatusYun so Gson can resolve the type.
 */
package com.zalnera.liveplatform.core.api.live.resp;

import com.zalnera.liveplatform.core.api.live.model.LiveStatusYun;

public class LiveStatusRespYun extends BaseResp<LiveStatusYun> {
}
