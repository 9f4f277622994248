/*
 * Binds BaseResp's data to PushYun so Gson can read it.
 */
package com.zalnera.liveplatform.core.api.live.resp;

import com.zalnera.liveplatform.core.api.live.model.PushYun;

public class PushRespYun extends BaseResp<PushYun> {
}
