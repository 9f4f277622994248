package com.zalnera.liveplatform.core.api.live;

import android.util.Log;

import com.zalnera.liveplatform.core.api.BaseURL;
import com.zalnera.liveplatform.core.api.exception.LiveHttpException;
import com.zalnera.liveplatform.core.api.live.resp.StringRespYun;
import com.zalnera.liveplatform.util.URL;

import org.springframework.web.client.HttpClientErrorException;

public class UserAPI extends RESTfulAPI {
	private static final String TAG = UserAPI.class.getSimpleName();

	private static final BaseURL TEMPLATE_GET_USER_KEY_YUN = new BaseURL(
			URL.Protocol.HTTP, "api.streamcloud.example/svc", "/private/v1/user/{userid}/key", false);

	private static final UserAPI sInstance = new UserAPI();

	public static UserAPI getInstance() {
		return sInstance;
	}

	private UserAPI() {
	}

	/** The key that signs the user's requests, asked for by user id. */
	public String getUserKeyYun(long userid) throws LiveHttpException {
		URL url = (URL) TEMPLATE_GET_USER_KEY_YUN.clone();
		url.setParameter("userid", userid);
		StringRespYun resp = null;
		try {
			resp = mRestTemplate.getForObject(url.toString(), StringRespYun.class);
			if (resp.getError() == 0) {
				return resp.getData();
			}
		} catch (HttpClientErrorException clientE) {
			Log.w(TAG, "getUserKeyYun: responsebody: " + clientE.getResponseBodyAsString());
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}
		if (resp != null) {
			throw new LiveHttpException(resp.getError(), resp.toString());
		}
		throw new LiveHttpException();
	}
}
