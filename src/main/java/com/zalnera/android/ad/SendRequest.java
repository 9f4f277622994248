/*
 * Sends one GET to a given URL on its own thread through the client shared by HttpRequestUtil, and
 * logs the status code. A null or invalid URL is only logged, and any failure is logged and
 * swallowed, so the caller gets no result or error back.
 */
package com.zalnera.android.ad;

import android.webkit.URLUtil;

import com.zalnera.android.data.common.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 发送请求
 * 
 */
public class SendRequest extends Thread {

	private final String tag = "SendRequest";
	private final String url;
	private static DefaultHttpClient client = HttpRequestUtil.getHttpClient();

	public SendRequest(String url) {
		super();
		this.url = url;
	}

	@Override
	public void run() {
		try {
			if (null != url && URLUtil.isValidUrl(url)) {
				// The static field is filled when the class loads; this re-fetches the same shared
				// client if it is ever null.
				if (client == null) {
					client = HttpRequestUtil.getHttpClient();
				}
				HttpGet request = new HttpGet(url);
				Log.i(tag, "" + url);

				HttpResponse response = client.execute(request);
				// Reading the reply to its end gives the connection back to the shared client.
				EntityUtils.consume(response.getEntity());
				Log.i(tag,
						"发送完:" + response.getStatusLine().getStatusCode()
								+ "---" + url);
			} else {
				Log.i(tag, "不合法的url:" + url);
			}

		} catch (Exception e) {
			Log.i(tag, "SendRequest发送失败" + url);
			e.printStackTrace();
		}
	}
}
