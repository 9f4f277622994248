/*
 * The user that the passport login answers with, read by Gson field by field; userid reads as 0
 * and vip as false when absent.
 */
package com.zalnera.liveplatform.core.api.passport.model;

import com.zalnera.liveplatform.core.api.live.model.BaseModel;

/**
 * 登录成功后服务器给出的用户信息
 */
public class UserInfo extends BaseModel {

	String username;

	String nickname;

	long userid;

	String key;

	String token;

	boolean vip;

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public long getUserid() {
		return userid;
	}

	public String getKey() {
		return key;
	}

	public String getToken() {
		return token;
	}

	public boolean isVip() {
		return vip;
	}
}
