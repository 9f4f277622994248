/*
 * Reply whose data is left untyped; callers only read its error code.
 */
package com.zalnera.liveplatform.core.api.live.resp;

public class MessageResp extends BaseResp<Object> {
}
