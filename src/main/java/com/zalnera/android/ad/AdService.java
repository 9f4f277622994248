/*
 * Fetches ad entries for a placement over HTTP and turns the JSON reply into AdInfo objects.
 * getAdInfos builds a query URL from the parameters and sends it through the shared client from
 * HttpRequestUtil. It reads the whole body with respToString and parses it with jsonStringToList.
 * Timeouts surface as AdInfoTimeoutException, and every other failure, from a missing pos to
 * malformed JSON, surfaces as AdInfoException. A single instance is created when the class loads
 * and is handed out by get().
 */
package com.zalnera.android.ad;

import android.text.TextUtils;
import android.util.Log;

import com.zalnera.android.ad.exception.AdInfoException;
import com.zalnera.android.ad.exception.AdInfoTimeoutException;
import com.zalnera.android.util.ParseUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdService {

	private static final String LOGTAG = AdService.class.getSimpleName();
	private static AdService instance = new AdService();

	/**
	 * Milliseconds; used only by the private getHttpClient below, not by the shared client that
	 * getAdInfos uses.
	 */
	private static final int TIMEOUT = 10000;


	private AdService() {
		
	}

	public static AdService get() {
		if (null == instance) {
			instance = new AdService();
		}
		return instance;
	}

	/**
	 * 获取广告信息
	 * 
	 * @param param
	 * @return
	 * @throws AdInfoException
	 * @throws AdInfoTimeoutException
	 */
	public List<AdInfo> getAdInfos(AdInfo.Param param) throws AdInfoException,
			AdInfoTimeoutException {
		StringBuffer baseUrl = new StringBuffer("http://ad-server.example/delivery/ipadad");
		baseUrl.append("?");

		// pos is required and is checked before any network call.
		if (param.getPos() == null) {
			throw new AdInfoException();
		}

		// Values are appended without URL encoding; for example, pos 5, chid null and clid 7 give
		// ?pos=5&clid=7. A result the HttpGet constructor cannot parse as a URI fails inside the
		// try and becomes AdInfoException.
		baseUrl.append("pos=" + param.getPos());

		if (param.getChid() != null)
			baseUrl.append("&chid=" + param.getChid());

		if (param.getClid() != null)
			baseUrl.append("&clid=" + param.getClid());

		try {
			DefaultHttpClient httpClient = HttpRequestUtil.getHttpClient();
			Log.d(LOGTAG, "" + baseUrl.toString());
			HttpGet request = new HttpGet(baseUrl.toString());

			com.zalnera.android.data.common.Log.i(LOGTAG, new Date().toLocaleString());
			HttpResponse response = httpClient.execute(request);
			String responseContent = respToString(response);
			com.zalnera.android.data.common.Log.i(LOGTAG, new Date().toLocaleString());

			com.zalnera.android.data.common.Log.i(LOGTAG, "responseContent:" + responseContent);
			return jsonStringToList(responseContent);
		} catch (ConnectTimeoutException e) {
			com.zalnera.android.data.common.Log.i(LOGTAG, "ConnectTimeoutException");
			throw new AdInfoTimeoutException();
		} catch (SocketTimeoutException e) {
			com.zalnera.android.data.common.Log.i(LOGTAG, "SocketTimeoutException");
			throw new AdInfoTimeoutException();
		} catch (Exception e) {
			com.zalnera.android.data.common.Log.i(LOGTAG, "Exception");
			throw new AdInfoException();
		}
	}

	/**
	 * 根据参数获取广告信息
	 * 
	 * @param pos
	 *            工程号
	 * @param chid
	 *            频道号
	 * @param clid
	 *            栏目号
	 * @return
	 * @throws AdInfoException
	 * @throws AdInfoTimeoutException
	 */
	public List<AdInfo> getAdInfos(String pos, String chid, String clid)
			throws AdInfoException, AdInfoTimeoutException {

		// Param takes chid, clid, pos in that order, so the arguments are reordered here.
		return getAdInfos(new AdInfo.Param(chid, clid, pos));
	}

	/**
	 * 将string转为List
	 * 
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	private List<AdInfo> jsonStringToList(String jsonString)
			throws JSONException {
		List<AdInfo> allAdInfos = new ArrayList<AdInfo>();
		// Throws JSONException unless the reply is a JSON array, and getAdInfos turns that into
		// AdInfoException. An empty array yields an empty list.
		JSONArray array = new JSONArray(jsonString);
		if (null != array && array.length() > 0) {
			JSONObject adInfoObj = null, materialObj = null;
			JSONArray materialArray = null;
			AdInfo adInfo = null;
			AdMaterial adMaterial = null;
			for (int i = 0; i < array.length(); i++) {
				adInfoObj = array.optJSONObject(i);
				// Elements that are not objects are skipped silently.
				if (null != adInfoObj) {
					adInfo = new AdInfo();

					// optString returns an empty string for missing keys, so absent fields become
					// "" rather than null.
					try {
						// 获取close信息
						adInfo.setClose(adInfoObj.optString("close"));

						// 至于extended可能为空
						JSONObject extendedJSONObject = adInfoObj.optJSONObject("extended");
						// An Extended is attached only when sdkName is present and non-empty.
						if (extendedJSONObject != null) {
							String sdkName = extendedJSONObject.optString("sdkName");
							if (!TextUtils.isEmpty(sdkName)) {
								Extended e = new Extended(sdkName);
								adInfo.setExtended(e);
							}
						}

						// 获取广告编码，及发送日志的开关

						adInfo.setPos(adInfoObj.optString("posid"));
						adInfo.setTid(adInfoObj.optString("tid"));
						String stat = adInfoObj.optString("stat");
						adInfo.setStat(stat);
						
						String jsonObjTime = adInfoObj.optString("time");
						adInfo.setTime(jsonObjTime);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// 素材
					materialArray = adInfoObj.optJSONArray("material");
					// Material objects are read outside the try blocks, so an element that is not
					// an object makes getJSONObject throw and aborts the whole parse, not just
					// this entry.
					if (null != materialArray && materialArray.length() > 0) {
						for (int j = 0; j < materialArray.length(); j++) {
							materialObj = materialArray.getJSONObject(j);
							if (null != materialObj) {
								adMaterial = new AdMaterial();
								adMaterial.setSrc(materialObj.optString("src"));
								adMaterial.setLink(materialObj.optString("link"));
								adMaterial.setWidth(ParseUtil.parseInt(materialObj.optString("width")));
								adMaterial.setHeight(ParseUtil.parseInt(materialObj.optString("height")));
								adMaterial.setExpire(materialObj.optString("expire"));
								adMaterial.setDirection(materialObj.optString("direction"));
								adInfo.getMaterialList().add(adMaterial);
							}
						}
					}

					// 监测点
					try {
						// getJSONObject throws when monitor is missing, and the catch then leaves
						// the list empty, so each AdInfo ends with zero or one monitor.
						JSONObject monitorJSONObject = adInfoObj.getJSONObject("monitor");
						if (monitorJSONObject != null) {
							AdMonitor adMonitor = new AdMonitor();

							// json里面的有些字段可能不存在
							adMonitor.click = monitorJSONObject.optString("click");
							adMonitor.end = monitorJSONObject.optString("end");
							adMonitor.start = monitorJSONObject.optString("start");
							adInfo.getMonitorList().add(adMonitor);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The entry is kept even if its header fields or its monitor failed to parse.
					allAdInfos.add(adInfo);
				}
			}
		}

		return allAdInfos;
	}


	/**
	 * Builds a new, unshared client with TIMEOUT for both connect and read and with
	 * browser-compatible cookie handling.
	 */
	private static HttpClient getHttpClient() {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);

		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpClientParams.setCookiePolicy(httpClient.getParams(),
				CookiePolicy.BROWSER_COMPATIBILITY);

		return httpClient;
	}

	/**
	 * 把返回结果转化成字符串
	 * 
	 * @param response
	 * @return
	 * @throws IOException
	 */
	private String respToString(HttpResponse response) throws IOException {
		// Copies the body in 512-byte chunks until read returns -1, then decodes the bytes with
		// the platform default charset.
		HttpEntity entity = response.getEntity();
		InputStream inputStream = entity.getContent();
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		byte[] sBuffer = new byte[512];

		while (true) {
			int readBytes = inputStream.read(sBuffer);
			if (readBytes == -1) {
				break;
			}
			content.write(sBuffer, 0, readBytes);
		}

		String result = new String(content.toByteArray());
		return result;
	}

}
