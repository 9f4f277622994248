/*
 * Requests a phone-number lookup from the given URL and turns the JSON reply into a UnicomInfo.
 * post signs the request with spID, a timestamp in seconds and an MD5 of spID, timestamp and
 * password. httpPost sends those as a multipart POST, and getRet copies the url and mob values out
 * of the reply. Each failure path returns null.
 */
package com.zalnera.android.data.unicom;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalnera.android.data.model.unicom.UnicomInfo;
import com.zalnera.android.util.LogUtils;
import com.zalnera.android.util.MD5;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTelNumberHandler {
	private static final String CHARSET = "UTF-8";
	private static final String password = "YOUR_SP_PASSWORD";
	private static final String spID = "YOUR_SP_ID";
	/**
	 * JSON key whose value goes into UnicomInfo's mod field.
	 */
	private static final String MOD = "mob";
	/**
	 * Holds the JSON key "url", whose value goes into UnicomInfo's url field.
	 */
	private static final String GET_NUMBER_URL = "url";

	private static final int TIMEOUT = 10000;

	public static final int MILLISECOND_100NANOSECOND_MULTIPLE = 10000;
	public static final long UNIX_FILETIME_MILLISECOND_DIFF = 11644473600000L;

	public static UnicomInfo getTelNumber(String url) {
		return post(url);
	}

	/**
	 * timestamp is whole seconds, so 5123 ms gives "5". The response field is the MD5 of spID,
	 * timestamp and password in that order; exceptions are logged and give null.
	 */
	private static UnicomInfo post(String url) {
		UnicomInfo ret = null;
		try {
			long currentTime = System.currentTimeMillis();
			String timestamp = currentTime / 1000 + "";
			String response = spID + timestamp + password;
			String md5_response = MD5.MD5_32(response);

			Bundle params = new Bundle();
			params.putString("spID", spID);
			params.putString("timestamp", timestamp);
			params.putString("response", md5_response);

			ret = httpPost(url, params);
		} catch (Exception e) {
			LogUtils.error(e.toString());
		}
		return ret;
	}

	/**
	 * Uses the same transport as the sync post: 10-second timeouts, up to 3 retries even after
	 * sending, and one client per call shut down in finally. Only a 200 reply is parsed; anything
	 * else returns null.
	 */
	private static UnicomInfo httpPost(String url, Bundle params) {
		DefaultHttpClient httpclient = null;
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT); // 连接超时
			HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT); // 接收服务器应答超时
			httpclient = new DefaultHttpClient(httpParameters);
			httpclient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(3, true));
			HttpPost httppost = new HttpPost(url);

			MultipartEntity mpEntity = new MultipartEntity();

			Iterator<String> itrt = params.keySet().iterator();
			while (itrt.hasNext()) {
				String key = itrt.next();
				String value = params.getString(key);
				mpEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
			}
			httppost.setEntity(mpEntity);

			HttpResponse response = httpclient.execute(httppost);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				String responseString = EntityUtils.toString(response.getEntity(), CHARSET);
				LogUtils.error("unicom getnumber response ok:" + responseString);
				return getRet(responseString);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	/**
	 * Empty input gives null, and invalid JSON also gives null. A missing url or mob key leaves
	 * that field unset on a non-null result, so a returned object may still lack either value.
	 */
	private static UnicomInfo getRet(String response) {
		UnicomInfo info = null;
		if (TextUtils.isEmpty(response)) {
			return info;
		}
		info = new UnicomInfo();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(response);
			if (jsonObject.has(GET_NUMBER_URL)) {
				info.setUrl(jsonObject.getString(GET_NUMBER_URL));
			}

			if (jsonObject.has(MOD)) {
				info.setMod(jsonObject.getString(MOD));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}

}
