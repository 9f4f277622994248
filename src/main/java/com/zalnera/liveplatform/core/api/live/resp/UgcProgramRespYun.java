/*
 * Binds BaseResp's data to UgcProgram so Gson can fill its answer fields.
 */
package com.zalnera.liveplatform.core.api.live.resp;

import com.zalnera.liveplatform.core.api.live.model.UgcProgram;

public class UgcProgramRespYun extends BaseResp<UgcProgram> {
}
