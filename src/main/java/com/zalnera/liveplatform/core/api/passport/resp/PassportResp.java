/*
 * Adds msg, which PassportAPI.post uses as the exception message on nonzero err.
 */
package com.zalnera.liveplatform.core.api.passport.resp;

import com.zalnera.liveplatform.core.api.live.resp.BaseResp;

/**
 * 通行证接口的回复：错误码、数据，以及出错时的说明
 */
public class PassportResp<T> extends BaseResp<T> {

	String msg;

	public String getMsg() {
		return msg;
	}
}
