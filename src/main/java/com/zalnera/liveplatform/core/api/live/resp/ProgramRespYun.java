/*
 * Binds BaseResp's data to a single ProgramYun for Gson to read.
 */
package com.zalnera.liveplatform.core.api.live.resp;

import com.zalnera.liveplatform.core.api.live.model.ProgramYun;

public class ProgramRespYun extends BaseResp<ProgramYun> {
}
