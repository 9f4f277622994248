package com.zalnera.liveplatform.core.api.live;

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
}
