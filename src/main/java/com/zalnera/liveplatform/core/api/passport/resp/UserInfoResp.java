/*
 * Binds PassportResp's data to UserInfo so Gson can read login replies.
 */
package com.zalnera.liveplatform.core.api.passport.resp;

import com.zalnera.liveplatform.core.api.passport.model.UserInfo;

public class UserInfoResp extends PassportResp<UserInfo> {
}
