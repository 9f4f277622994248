/*
 * Binds BaseResp's data to a String; UserAPI.getUserKeyYun reads it.
 */
package com.zalnera.liveplatform.core.api.live.resp;

public class StringRespYun extends BaseResp<String> {
}
