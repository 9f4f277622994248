/*
 * Calls the user services through one shared instance. Each call starts from a static BaseURL
 * template, sets its parameters on a clone, then either GETs (getUserKeyYun) or POSTs a JSON body
 * through post and RESTfulAPI.postJson. getUserKeyYun judges the reply by its "error" field, and
 * the others by "err" of a MessageRespYun, with 0 as success.
 */
package com.zalnera.liveplatform.core.api.live;

import android.util.Log;

import com.zalnera.liveplatform.core.api.BaseURL;
import com.zalnera.liveplatform.core.api.exception.LiveHttpException;
import com.zalnera.liveplatform.core.api.live.model.ApplyInfo;
import com.zalnera.liveplatform.core.api.live.resp.MessageRespYun;
import com.zalnera.liveplatform.core.api.live.resp.StringRespYun;
import com.zalnera.liveplatform.util.URL;

import java.util.HashMap;
import java.util.Map;

import org.springframework.web.client.HttpClientErrorException;

public class UserAPI extends RESTfulAPI {
	private static final String TAG = UserAPI.class.getSimpleName();

	private static final BaseURL TEMPLATE_GET_USER_KEY_YUN = new BaseURL(
			URL.Protocol.HTTP, "api.streamcloud.example/svc", "/private/v1/user/{userid}/key", false);

	private static final BaseURL TEMPLATE_APPLY_VIP = new BaseURL(
			URL.Protocol.HTTP, "api.passport.videoapp.example", "/v1/vip/apply", false);

	private static final BaseURL TEMPLATE_UPDATE_NICKNAME = new BaseURL(
			URL.Protocol.HTTP, "api.passport.videoapp.example", "/v1/user/nickname", false);

	private static final BaseURL TEMPLATE_SEND_FEEDBACK = new BaseURL(
			URL.Protocol.HTTP, "api.passport.videoapp.example", "/v1/feedback", false);

	/** updateNicknameYun's answers besides 0 (changed): the nickname is someone else's. */
	public static final int NICKNAME_DUPLICATED = 1;

	/**
	 * Built with the class, so getInstance needs no locking and always returns this one object.
	 */
	private static final UserAPI sInstance = new UserAPI();

	public static UserAPI getInstance() {
		return sInstance;
	}

	private UserAPI() {
	}

	/** The key that signs the user's requests, asked for by user id. */
	public String getUserKeyYun(long userid) throws LiveHttpException {
		// Works on a clone so that the parameter set here is not put on the template that every
		// call shares.
		URL url = (URL) TEMPLATE_GET_USER_KEY_YUN.clone();
		url.setParameter("userid", userid);
		StringRespYun resp = null;
		try {
			resp = mRestTemplate.getForObject(url.toString(), StringRespYun.class);
			// Only error 0 returns the key; any other code falls through to the throw below, with
			// the code and the whole reply as its message.
			if (resp.getError() == 0) {
				return resp.getData();
			}
		} catch (HttpClientErrorException clientE) {
			Log.w(TAG, "getUserKeyYun: responsebody: " + clientE.getResponseBodyAsString());
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}
		// resp is non-null here only when the server answered with a nonzero error; a failed
		// exchange or parse ends at the generic exception.
		if (resp != null) {
			throw new LiveHttpException(resp.getError(), resp.toString());
		}
		throw new LiveHttpException();
	}

	/** Sends the VIP application of the signed-in user; true when the server keeps it. */
	public boolean applyVIPYun(String token, String name, String company, String tel, String email,
			String sitename, String qq, String siteDomain, String require_desc) throws LiveHttpException {
		URL url = (URL) TEMPLATE_APPLY_VIP.clone();
		url.addParameter("token", token);
		ApplyInfo info = new ApplyInfo(name, company, tel, email, sitename, null, qq, null, siteDomain, require_desc);
		// True only for err 0; a failed exchange throws instead of returning false.
		return post(url, info).getErr() == 0;
	}

	/** Returns 0 when the nickname changed, NICKNAME_DUPLICATED or another error code when not. */
	public int updateNicknameYun(String token, String nickname) throws LiveHttpException {
		URL url = (URL) TEMPLATE_UPDATE_NICKNAME.clone();
		url.addParameter("token", token);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("nickname", nickname);
		// The raw err is returned so callers can tell NICKNAME_DUPLICATED from other failures.
		return post(url, params).getErr();
	}

	/** Sends the user's feedback; username is null when nobody is signed in. */
	public boolean sendFeedbackYun(String username, String content) throws LiveHttpException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("content", content);
		// Posts to the template itself, since no parameter is added to its URL.
		return post(TEMPLATE_SEND_FEEDBACK, params).getErr() == 0;
	}

	private MessageRespYun post(URL url, Object body) throws LiveHttpException {
		return postJson(url.toString(), body, MessageRespYun.class);
	}
}
