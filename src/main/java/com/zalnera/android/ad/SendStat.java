/*
 * Sends a tracking GET on its own thread by appending statKind to the URL, then logs the status
 * code and every cookie in the shared client's store. STAT_BEGIN and STAT_END add an act
 * parameter, so the URL must already carry a query: ...?id=3 with STAT_END requests
 * ...?id=3&act=1. A null or invalid URL does nothing, and failures are printed and swallowed.
 */
package com.zalnera.android.ad;

import android.webkit.URLUtil;

import com.zalnera.android.data.common.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 发送统计数据
 * 
 */
public class SendStat extends Thread {

	public static final String STAT_END = "&act=1";
	public static final String STAT_BEGIN = "&act=0";
	

	private final String url;
	private final String statKind;
	private static final String tag = "SendStat";
	private static DefaultHttpClient httpclient = HttpRequestUtil.getHttpClient();

	public SendStat(String url, String statKind) {
		super();
		this.url = url;
		// The policy is set on the shared client at each construction, so it also applies to
		// AdService and SendRequest requests.
		this.statKind = statKind;
		httpclient.getParams().setParameter("http.protocol.cookie-policy",
				CookiePolicy.BROWSER_COMPATIBILITY);

	}

	@Override
	public void run() {
		HttpResponse response = null;
		if (url != null && URLUtil.isValidUrl(url)) {
		try {
			if (httpclient == null) {
				httpclient = HttpRequestUtil.getHttpClient();
			}
			Log.i(tag, url + statKind);
			HttpGet httpget = new HttpGet(url + statKind);
			response = httpclient.execute(httpget);
			Log.i(tag, "" + response.getStatusLine().getStatusCode());
			// Reading the reply to its end gives the connection back to the shared client.
			EntityUtils.consume(response.getEntity());
			// The store belongs to the shared client, so it lists cookies set by any request made
			// through it, not only this one.
			List<Cookie> cookies = httpclient.getCookieStore().getCookies();
			
			for(Cookie cookie: cookies) {
				Log.i(tag,cookie.getName() + "--" + cookie.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}
}
