package com.zalnera.android.ad;

import org.apache.http.client.params.CookiePolicy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpRequestUtil {

	private static DefaultHttpClient httpclient = null;

	private HttpRequestUtil() {
	}

	/**
	 * Builds the client on the first call and returns that same instance afterwards, so AdService,
	 * SendRequest and SendStat share one client and its cookie store. Its pooling connection
	 * manager lets their threads send at the same time.
	 */
	public static DefaultHttpClient getHttpClient() {
		if (null == httpclient) {
			HttpParams httpParameters = new BasicHttpParams();
			// 30000 ms is 30 s for both connect and read.
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);

			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			httpclient = new DefaultHttpClient(new PoolingClientConnectionManager(), httpParameters);
			httpclient.getParams().setParameter("http.protocol.cookie-policy",
					CookiePolicy.BROWSER_COMPATIBILITY);
		}

		return httpclient;
	}
}
