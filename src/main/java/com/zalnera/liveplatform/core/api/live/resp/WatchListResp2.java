/*
 * Binds BaseResp's data to WatchList so Gson can resolve it.
 */
package com.zalnera.liveplatform.core.api.live.resp;

import com.zalnera.liveplatform.core.api.live.model.WatchList;

public class WatchListResp2 extends BaseResp<WatchList> {
}
