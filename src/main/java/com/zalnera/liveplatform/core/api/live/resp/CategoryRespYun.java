/*
 * Binds BaseResp's data to a category list so Gson can resolve it.
 */
package com.zalnera.liveplatform.core.api.live.resp;

import com.zalnera.liveplatform.core.api.live.model.CategoryYun;

import java.util.List;

public class CategoryRespYun extends BaseResp<List<CategoryYun>> {
}
