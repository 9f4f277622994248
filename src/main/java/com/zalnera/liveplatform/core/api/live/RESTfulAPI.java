package com.zalnera.liveplatform.core.api.live;

import android.util.Log;

import com.zalnera.liveplatform.core.api.exception.LiveHttpException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Base of the service APIs: a RestTemplate that reads and writes JSON with Gson, and the JSON
 * headers that requests carry.
 */
public class RESTfulAPI {

	protected RestTemplate mRestTemplate;
	protected HttpHeaders mHttpHeaders;

	public RESTfulAPI() {
		mRestTemplate = new RestTemplate();
		mRestTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
		mHttpHeaders = new HttpHeaders();
		mHttpHeaders.setContentType(MediaType.APPLICATION_JSON);
	}

	/** POSTs the body as JSON and reads the answer; any failure of the exchange is a LiveHttpException. */
	protected <T> T postJson(String url, Object body, Class<T> type) throws LiveHttpException {
		try {
			return mRestTemplate.postForObject(url, new HttpEntity<Object>(body, mHttpHeaders), type);
		} catch (Exception e) {
			Log.w(getClass().getSimpleName(), e.toString());
			throw new LiveHttpException();
		}
	}
}
