/*
 * Calls the passport service for sign-in, phone check codes and password reset, through one shared
 * instance. Each public method puts its arguments into a map, and the private post sends that map
 * as JSON through RESTfulAPI.postJson. post turns any nonzero err into a LiveHttpException that
 * carries the server's msg. Only login reads the reply's data; the other calls either return or
 * throw.
 */
package com.zalnera.liveplatform.core.api.passport;

import com.zalnera.liveplatform.core.api.BaseURL;
import com.zalnera.liveplatform.core.api.exception.LiveHttpException;
import com.zalnera.liveplatform.core.api.live.RESTfulAPI;
import com.zalnera.liveplatform.core.api.passport.model.UserInfo;
import com.zalnera.liveplatform.core.api.passport.resp.PassportResp;
import com.zalnera.liveplatform.core.api.passport.resp.UserInfoResp;
import com.zalnera.liveplatform.util.URL;

import java.util.HashMap;
import java.util.Map;

/**
 * 通行证接口：登录、手机验证码、重置密码。失败时抛出的异常带有服务器给出的说明。
 */
public class PassportAPI extends RESTfulAPI {

	/**
	 * All four templates are posted to as they are, without cloning, since no call adds parameters
	 * to them.
	 */
	private static final BaseURL TEMPLATE_LOGIN = new BaseURL(
			URL.Protocol.HTTP, "api.passport.videoapp.example", "/v1/login", false);

	private static final BaseURL TEMPLATE_SEND_CHECK_CODE = new BaseURL(
			URL.Protocol.HTTP, "api.passport.videoapp.example", "/v1/checkcode/send", false);

	private static final BaseURL TEMPLATE_CHECK_CODE = new BaseURL(
			URL.Protocol.HTTP, "api.passport.videoapp.example", "/v1/checkcode/check", false);

	private static final BaseURL TEMPLATE_RESET_PASSWORD = new BaseURL(
			URL.Protocol.HTTP, "api.passport.videoapp.example", "/v1/password/reset", false);

	/**
	 * 验证码的用途
	 */
	public enum CheckCodeType {
		/**
		 * Sent lowercased as the "type" field of sendPhoneCheckCode.
		 */
		REGISTER, RESET_PASSWORD
	}

	/**
	 * Built with the class, so getInstance always returns this one object.
	 */
	private static final PassportAPI sInstance = new PassportAPI();

	public static PassportAPI getInstance() {
		return sInstance;
	}

	private PassportAPI() {
	}

	public UserInfo login(String username, String password) throws LiveHttpException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("password", password);
		// getData is null when a reply with err 0 carries no data.
		return post(TEMPLATE_LOGIN, params, UserInfoResp.class).getData();
	}

	public void sendPhoneCheckCode(String phoneNumber, CheckCodeType type) throws LiveHttpException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phoneNumber);
		// Sends the lowercased constant name, e.g. RESET_PASSWORD becomes "reset_password";
		// toLowerCase without a locale follows the device's default.
		params.put("type", String.valueOf(type).toLowerCase());
		post(TEMPLATE_SEND_CHECK_CODE, params, PassportResp.class);
	}

	/**
	 * Returns normally when the server answers err 0; any other err reaches the caller as a
	 * LiveHttpException with the server's msg.
	 */
	public void checkCode(String phoneNumber, String checkCode) throws LiveHttpException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phoneNumber);
		params.put("code", checkCode);
		post(TEMPLATE_CHECK_CODE, params, PassportResp.class);
	}

	public void resetPassword(String username, String password) throws LiveHttpException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("password", password);
		post(TEMPLATE_RESET_PASSWORD, params, PassportResp.class);
	}

	/**
	 * POSTs the parameters as JSON; an answer with err 0 is returned, any other fails with the
	 * answer's message.
	 */
	private <T extends PassportResp<?>> T post(BaseURL template, Map<String, Object> params, Class<T> type)
			throws LiveHttpException {
		T resp = postJson(template.toString(), params, type);
		if (resp.getErr() != 0) {
			// Only msg becomes the exception's message; this LiveHttpException constructor does
			// not keep the code.
			throw new LiveHttpException(resp.getErr(), resp.getMsg());
		}
		return resp;
	}
}
