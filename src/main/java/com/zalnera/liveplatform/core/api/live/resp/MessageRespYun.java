/*
 * Reply whose data is left untyped; UserAPI only reads its err.
 */
package com.zalnera.liveplatform.core.api.live.resp;

public class MessageRespYun extends BaseResp<Object> {
}
