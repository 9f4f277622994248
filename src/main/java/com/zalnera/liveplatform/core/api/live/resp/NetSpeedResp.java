/*
 * Binds BaseResp's data to NetSpeedInfo so Gson can resolve the type.
 */
package com.zalnera.liveplatform.core.api.live.resp;

import com.zalnera.liveplatform.core.api.live.model.NetSpeedInfo;

public class NetSpeedResp extends BaseResp<NetSpeedInfo> {
}
