/*
 * Binds BaseResp's data to a list of ProgramYun for Gson.
 */
package com.zalnera.liveplatform.core.api.live.resp;

import com.zalnera.liveplatform.core.api.live.model.ProgramYun;

import java.util.List;

public class ProgramFallListRespYun extends BaseResp<List<ProgramYun>> {
}
