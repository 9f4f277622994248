/*
 * Binds BaseResp's data to a Long so Gson can resolve it.
 */
package com.zalnera.liveplatform.core.api.live.resp;

public class LongRespYun extends BaseResp<Long> {
}
