/*
 * Talks to the cloud service's media endpoints: publish info, watch list, RTMP stream status, and
 * a network-speed test address. It also measures upload speed against that address. Each signed
 * call works the same way: it fetches the user key from UserAPI when it is missing, hashes the key
 * plus the substituted URL with MD5 into _apitk, and sends a GET through mRestTemplate. A call
 * returns the reply data only when the error code is 0, and otherwise throws LiveHttpException.
 * Speed testing runs from getNetSpeedUrlYun to testNetSpeed, which form-POSTs bytes with Apache
 * HttpClient. getNetSpeed then reads the first line of the response as a number, and
 * getClientIPAddress returns the second line.
 */
package com.zalnera.liveplatform.core.api.live;

import android.text.TextUtils;
import android.util.Log;

import com.zalnera.liveplatform.core.api.BaseURL;
import com.zalnera.liveplatform.core.api.exception.LiveHttpException;
import com.zalnera.liveplatform.core.api.live.model.NetSpeedInfo;
import com.zalnera.liveplatform.core.api.live.model.PushYun;
import com.zalnera.liveplatform.core.api.live.model.RtmpStreamStatus;
import com.zalnera.liveplatform.core.api.live.model.WatchList;
import com.zalnera.liveplatform.core.api.live.resp.NetSpeedResp;
import com.zalnera.liveplatform.core.api.live.resp.PushRespYun;
import com.zalnera.liveplatform.core.api.live.resp.RtmpStreamStatusResp;
import com.zalnera.liveplatform.core.api.live.resp.WatchListResp2;
import com.zalnera.liveplatform.core.dac.info.DeviceInfo;
import com.zalnera.liveplatform.util.MD5Util;
import com.zalnera.liveplatform.util.StringUtil;
import com.zalnera.liveplatform.util.URL;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.springframework.web.client.HttpClientErrorException;

public class MediaAPI extends RESTfulAPI {
	private static final String TAG = MediaAPI.class.getSimpleName();
	private static final BaseURL TEMPLATE_GET_PUSH_YUN = new BaseURL(URL.Protocol.HTTP, "svc.live-cloud.example/svc", "/ft/v2/program/{channelwebid}/publish", false);
	/**
	 * Built with the three-argument constructor and requested without an _apitk signature.
	 */
	private static final BaseURL TEMPLATE_GET_PLAY_YUN = new BaseURL(URL.Protocol.HTTP, "svc.live-cloud.example/svc", "/ft/v2/program/{channelwebid}/watch");
	private static final BaseURL TEMPLATE_NET_SPEED_YUN = new BaseURL(URL.Protocol.HTTP, "svc.live-cloud.example/svc", "/ft/v1/media/netspeed", false);
	private static final BaseURL TEMPLATE_GET_STREAM_STATUS_YUN = new BaseURL(URL.Protocol.HTTP, "svc.live-cloud.example/svc", "/ft/v1/program/{channelwebid}/rtmpstreamstatus", false);

	private static final MediaAPI sInstance = new MediaAPI();
	
	public static final MediaAPI getInstance() {
		return sInstance;
	}
	
	private MediaAPI() {
		
	}

	
	/**
	 * Returns null, not an exception, when no user key is available.
	 */
	public PushYun getPushYun(long userid, String channelwebid, String userKey) throws LiveHttpException {
		Log.w(TAG, "getPushYun: channelwebid: " + channelwebid + ", userid: " + userid);
		if (StringUtil.isNullOrEmpty(userKey)) {
		    userKey = UserAPI.getInstance().getUserKeyYun(userid);
		    if (StringUtil.isNullOrEmpty(userKey)) {
		    	return null;
		    }
		    Log.w(TAG, "getPushYun: userKey fetched");
		}
		
		URL url = (URL) TEMPLATE_GET_PUSH_YUN.clone();
        url.setParameter("channelwebid", channelwebid);
		// Signed before the query parameters are added, so _apitk and coded are not covered by the
		// hash.
		String apitk = MD5Util.getStringMD5(userKey + url.toString());
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("_apitk", apitk);
		params.put("coded", true);
		url.addParameter(params);

		PushRespYun result = null;
		try {
			result = mRestTemplate.getForObject(url.toString(), PushRespYun.class);
			Log.w(TAG, "getPushYun result: " + result.toString());
			// A non-zero error code falls through to the throw below and carries that code.
			if (result.getError() == 0) {
			    return result.getData();
			}
		} catch (HttpClientErrorException e) {
            Log.w(TAG, "getPushYun: responsebody: " + e.getResponseBodyAsString());
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}
		
		if (result != null) {
			throw new LiveHttpException(result.getError(), result.toString());
		} else {
			throw new LiveHttpException();
		}
	}
	
	/**
	 * Makes up to five attempts, but only a thrown exception leads to a retry. Any parsed reply
	 * ends the loop, either returning data or breaking to throw with its error code.
	 */
	public WatchList getPlayWatchListYun(String channelwebid, String username) throws LiveHttpException {
		Log.w(TAG, "getPlayWatchListYun: channelwebid: " + channelwebid);
		URL url = (URL) TEMPLATE_GET_PLAY_YUN.clone();
		url.setParameter("channelwebid", channelwebid);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		url.addParameter(params);

		WatchListResp2 result = null;
		for (int i = 0; i < 5; ++i) {
			try {
				result = mRestTemplate.getForObject(url.toString(), WatchListResp2.class);
				Log.w(TAG, "getPlayWatchListYun result: " + result.toString());
				if (result.getError() == 0) {
					return result.getData();
				}
				// A server-reported error is treated as final; retrying would not change it.
				break;
			} catch (HttpClientErrorException e) {
				Log.w(TAG, "getPlayWatchListYun: responsebody: " + e.getResponseBodyAsString());
			} catch (Exception e) {
				Log.w(TAG, e.toString());
			}
		}

		if (result != null) {
			throw new LiveHttpException(result.getError(), result.toString());
		} else {
			throw new LiveHttpException();
		}
	}

	/**
	 * Works like getPushYun, with the device's local address added when one is known.
	 */
	public RtmpStreamStatus getRtmpStreamStatusYun(long userid, String channelwebid, String userKey) throws LiveHttpException {
		Log.w(TAG, "getRtmpStreamStatusYun: channelwebid: " + channelwebid + ", userid: " + userid);
		if (StringUtil.isNullOrEmpty(userKey)) {
			userKey = UserAPI.getInstance().getUserKeyYun(userid);
			if (StringUtil.isNullOrEmpty(userKey)) {
				return null;
			}
			Log.w(TAG, "getRtmpStreamStatusYun: userKey fetched");
		}

		URL url = (URL) TEMPLATE_GET_STREAM_STATUS_YUN.clone();
		url.setParameter("channelwebid", channelwebid);
		String apitk = MD5Util.getStringMD5(userKey + url.toString());

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("_apitk", apitk);
		// The clientip parameter is added after signing, so the signature is the same whether or
		// not it is sent.
		String clientip = DeviceInfo.getLocalIpAddress();
		if (!StringUtil.isNullOrEmpty(clientip)) {
			params.put("clientip", clientip);
		}
		url.addParameter(params);

		RtmpStreamStatusResp result = null;
		try {
			result = mRestTemplate.getForObject(url.toString(), RtmpStreamStatusResp.class);
			Log.w(TAG, "getRtmpStreamStatusYun result: " + result.toString());
			if (result.getError() == 0) {
				return result.getData();
			}
		} catch (HttpClientErrorException e) {
			Log.w(TAG, "getRtmpStreamStatusYun: responsebody: " + e.getResponseBodyAsString());
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}

		if (result != null) {
			throw new LiveHttpException(result.getError(), result.toString());
		} else {
			throw new LiveHttpException();
		}
	}
	
	/**
	 * Posts an empty payload and returns the second line of the reply. This expects the reply to
	 * have at least two lines. Returns null when the test URL or the reply is empty.
	 */
	public String getClientIPAddress(long userid, String userKey) throws LiveHttpException {
	    String url = getNetSpeedUrlYun(userid, userKey);
	    if (!TextUtils.isEmpty(url)) {
            String content = testNetSpeed(url, new byte[0]);
            if (!TextUtils.isEmpty(content)) {
                String[] ss = content.split("\n");
                return ss[1];
            }
	    }
	    
	    return null;
	}
	
	/**
	 * Posts the same size-byte array num times and averages only the positive speeds. For example,
	 * readings 2.0, -1 and 4.0 give 6.0 / 2 = 3.0. Returns -1 when no attempt succeeds, when num
	 * is 0, or when the URL is null, since getNetSpeed then returns -1 each time.
	 */
	public float getAvgNetSpeed(int size, int num, long userid, String userKey) throws LiveHttpException {
		byte[] data = new byte[size];
		int count = 0;
		float sum = 0.0f;
		
		String url = getNetSpeedUrlYun(userid, userKey);
		
		for (int i = 0; i < num; ++i) {
			float speed = getNetSpeed(url, data);
			if (speed > 0.0f) {
				sum += speed;
				++count;
			}
		}
		
		return count > 0 ? sum / count : -1.0f;
	}
	
	/**
	 * Returns the reply's first line as a float, for example "512.0\n..." gives 512.0. Returns -1
	 * for an empty URL, no reply, or a first line that is not a number.
	 */
	public float getNetSpeed(String url, byte[] data) {
	    if (!TextUtils.isEmpty(url)) {
    		String content = testNetSpeed(url, data);
    		if (!TextUtils.isEmpty(content)) {
    			String[] ss = content.split("\n");
    			try {
    			    return Float.valueOf(ss[0]);
    			} catch (NumberFormatException e) {
    				Log.w(TAG, e.toString());
    			}
    		}
	    }
		
		return -1.0f;
	}
	
	/**
	 * Sends data as the single form field "data" and returns the whole body only for a 200 reply
	 * with an entity. Any other status, or any exception, gives null. The argument check throws
	 * for an empty URL or null data, so callers test the URL first.
	 */
	private String testNetSpeed(String url, final byte[] data) {
		Log.w(TAG, "testNetSpeed");
		
		if (TextUtils.isEmpty(url) || data == null) {
			throw new IllegalArgumentException();
		}
		
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new NameValuePair() {
			@Override
			public String getValue() {
				// The bytes become a string in the platform charset. Zero bytes then become NUL
				// characters, which form encoding sends as "%00", so the body is about three times
				// the array size.
				return new String(data);
			}
	
			@Override
			public String getName() {
				return "data";
			}
		});
	
		// A fresh client is made per call and shut down in the finally block, so no connection is
		// reused between measurements.
		HttpClient client = new DefaultHttpClient();
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters);
			HttpPost post = new HttpPost(url);
			post.setEntity(entity);
			
			HttpParams params = new BasicHttpParams();
			// Only the connect timeout is set (1000 ms); reading the reply has no timeout here.
			HttpConnectionParams.setConnectionTimeout(params, 1000);
			post.setParams(params);
			
			HttpResponse rep = client.execute(post);
	
			if (rep.getStatusLine().getStatusCode() == 200
					&& rep.getEntity() != null) {
				InputStream in = rep.getEntity().getContent();
				InputStreamReader r = new InputStreamReader(in);
				// Reads the body in chunks of 100 characters with the default charset until read
				// returns no more.
				char[] buff = new char[100];
				int numOfBytes;
				StringBuilder sb = new StringBuilder();
				while ((numOfBytes = r.read(buff)) > 0) {
					sb.append(buff, 0, numOfBytes);
				}
				Log.w(TAG, sb.toString());
				return sb.toString();
			}
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		} finally {
			// Closes the connection, and with it the response stream the reader was on.
			client.getConnectionManager().shutdown();
		}
		
		return null;
	}
	
	/**
	 * Unlike the other signed calls, this one catches request failures and returns null instead of
	 * throwing.
	 */
	public String getNetSpeedUrlYun(long userid, String userKey) throws LiveHttpException {
        if (StringUtil.isNullOrEmpty(userKey)) {
            userKey = UserAPI.getInstance().getUserKeyYun(userid);
            if (StringUtil.isNullOrEmpty(userKey)) {
                return null;
            }
            Log.w(TAG, "getNetSpeedUrlYun: userKey fetched");
        }
	    
        // This endpoint has no placeholder, so the template URL is hashed as it stands.
        URL url = (URL) TEMPLATE_NET_SPEED_YUN.clone();
        String apitk = MD5Util.getStringMD5(userKey + url.toString());
        
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("_apitk", apitk);
        String clientip = DeviceInfo.getLocalIpAddress();
        if (!StringUtil.isNullOrEmpty(clientip)) {
            params.put("clientip", clientip);
        }
        url.addParameter(params);

        try {
            NetSpeedResp result = mRestTemplate.getForObject(url.toString(), NetSpeedResp.class);
            Log.w(TAG, "getNetSpeedUrlYun result: " + result.toString());
            if (result != null && result.getError() == 0) {
                NetSpeedInfo info = result.getData();
                if (info != null) {
                    return info.getNet_speed_url();
                }
            }
        } catch (HttpClientErrorException e) {
            Log.w(TAG, "getNetSpeedUrlYun: responsebody: " + e.getResponseBodyAsString());
        } catch (Exception e) {
            Log.w(TAG, e.toString());
        }
	    
	    return null;
	}
}
