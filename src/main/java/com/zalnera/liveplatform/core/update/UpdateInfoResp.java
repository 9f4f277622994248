/*
 * A response whose BaseResp payload is a list of UpdateInfo versions.
 */
package com.zalnera.liveplatform.core.update;

import com.zalnera.liveplatform.core.api.live.resp.BaseResp;

import java.util.ArrayList;

public class UpdateInfoResp extends BaseResp<ArrayList<UpdateInfo>> {
}
