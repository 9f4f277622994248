/*
 * Pushes a program's live-status change to the cloud service by POSTing a LiveStatusYun body to
 * the channel's livestatus endpoint. The private updateLiveStatusYun makes one request. It fills
 * in a missing user key from UserAPI and signs the URL with an MD5 of the key plus the URL. When
 * the reply's error code is 0, it writes the new status back into the ProgramYun. The public
 * methods wrap that request in one of three ways: deriving the target from the program's current
 * status, retrying synchronously up to MAX_RETRY_NUMBER times, or retrying on an AsyncTask and
 * reporting the outcome to an optional listener. All callers share the one instance returned by
 * getInstance.
 */
package com.zalnera.liveplatform.core.api.live;

import android.os.AsyncTask;
import android.util.Log;

import com.zalnera.liveplatform.core.api.BaseURL;
import com.zalnera.liveplatform.core.api.exception.LiveHttpException;
import com.zalnera.liveplatform.core.api.live.model.LiveStatusEnum;
import com.zalnera.liveplatform.core.api.live.model.LiveStatusYun;
import com.zalnera.liveplatform.core.api.live.model.ProgramYun;
import com.zalnera.liveplatform.core.api.live.resp.MessageRespYun;
import com.zalnera.liveplatform.util.MD5Util;
import com.zalnera.liveplatform.util.StringUtil;
import com.zalnera.liveplatform.util.URL;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.springframework.http.HttpEntity;
import org.springframework.web.client.HttpClientErrorException;

public class LiveControlAPI extends RESTfulAPI {
	private static final String TAG = LiveControlAPI.class.getSimpleName();
	/**
	 * Caps the attempts in both retry paths; with 5, the async path sleeps at most five times, 500
	 * ms each.
	 */
	private static final int MAX_RETRY_NUMBER = 5;
	private static final LiveControlAPI sInstance = new LiveControlAPI();
	private static final BaseURL TEMPLATE_UPDATE_LIVE_STATUS_YUN = new BaseURL(URL.Protocol.HTTP, "svc.live-cloud.example/svc", "/ft/v2/program/{channelwebid}/livestatus", false);
	
	/**
	 * Receives the final outcome of updateLiveStatusYunAsync: true on the first accepted attempt,
	 * false after all attempts fail.
	 */
	public interface UpdateLiveStatusListener {
		void onUpdateLiveStatus(boolean result);
	}
	
	public static final LiveControlAPI getInstance() {
		return sInstance;
	}
	
	private LiveControlAPI() {
		
	}
	
	/**
	 * Same as the listener overload, but the outcome is discarded.
	 */
	public void updateLiveStatusYunAsync(final long userid, final String userKey, final ProgramYun program, final LiveStatusEnum livestatus) {
		updateLiveStatusYunAsync(userid, userKey, program, livestatus, null);
	}
	
	/**
	 * Sets the given status directly rather than deriving the next one, and never blocks the
	 * caller.
	 */
	public void updateLiveStatusYunAsync(final long userid, final String userKey, final ProgramYun program, final LiveStatusEnum livestatus, final UpdateLiveStatusListener listener) {
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// every failure, including exceptions, counts as one attempt
				for (int i = 0; i < MAX_RETRY_NUMBER; ++i) {
					try {
						if (LiveControlAPI.this.updateLiveStatusYun(userid, userKey, program, livestatus)) {
							return true;
						} else {
							// Only a plain false reply waits before the next attempt; a thrown
							// exception moves straight on without a pause.
							TimeUnit.MILLISECONDS.sleep(500);
						}
					} catch (HttpClientErrorException e) {
						Log.w(TAG, "updateLiveStatusYunAsync: responsebody: " + e.getResponseBodyAsString());
					} catch (InterruptedException e) {
						Log.w(TAG, e.toString());
					} catch (LiveHttpException e) {
						Log.w(TAG, e.toString());
					}
				}
				
				return false;
			}
			
			// AsyncTask delivers this on the main thread, so the listener may touch UI state.
			protected void onPostExecute(Boolean result) {
				if (listener != null) {
					listener.onUpdateLiveStatus(result);
				}
			}
		};
		
		task.execute();
	}
	
	/**
	 * Stops at the first true. A LiveHttpException from any attempt, including the no-next-status
	 * case, escapes at once and ends the loop. Because a successful call updates the program's
	 * status, the loop never advances the status twice.
	 */
	public boolean updateLiveStatusYunAutoRetry(long userid, String userKey, ProgramYun program) throws LiveHttpException {
		boolean result = false;
		for (int i = 0; !result && i < MAX_RETRY_NUMBER; ++i) {
			result = updateLiveStatusYun(userid, userKey, program);
		}
		return result;
	}
	
	/**
	 * Takes the target from the program's current status via nextStatus, and throws without any
	 * request when there is no next status.
	 */
	public boolean updateLiveStatusYun(long userid, String userKey, ProgramYun program) throws LiveHttpException {
		LiveStatusEnum status = program.getLiveStatusEnum();
		if (status.nextStatus() == null) {
			throw new LiveHttpException();
		}
		
		return updateLiveStatusYun(userid, userKey, program, status.nextStatus());
	}
	
	private boolean updateLiveStatusYun(long userid, String userKey, ProgramYun program, LiveStatusEnum livestatus) throws LiveHttpException {
		Log.w(TAG, "updateLiveStatusYun: program: " +  program.toString() + ", livestatus: " + livestatus + ", userid: " + userid);
		// Returns false rather than throwing when no user key can be obtained.
		if (StringUtil.isNullOrEmpty(userKey)) {
		    userKey = UserAPI.getInstance().getUserKeyYun(userid);
		    if (StringUtil.isNullOrEmpty(userKey)) {
		        return false;
		    }
		    Log.w(TAG, "updateLiveStatusYun: userKey fetched");
		}
		
		URL url = (URL) TEMPLATE_UPDATE_LIVE_STATUS_YUN.clone();
        url.setParameter("channelwebid", program.getChannelWebId());
		// The signature covers only the URL after the channel id is substituted and before _apitk
		// is appended, so the query string is not part of the hashed text.
		String apitk = MD5Util.getStringMD5(userKey + url.toString());
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("_apitk", apitk);
		url.addParameter(params);
    
		MessageRespYun result = null;
		try {
		    // mHttpHeaders and mRestTemplate come from RESTfulAPI.
		    HttpEntity<?> req = new HttpEntity<LiveStatusYun>(new LiveStatusYun(livestatus), mHttpHeaders);
			result = mRestTemplate.postForObject(url.toString(), req, MessageRespYun.class);
			Log.w(TAG, "updateLiveStatusYun result: " + result.toString());
			if (result.getError() == 0) {
			    // Storing the accepted status in the caller's program means a later call to the
			    // three-argument updateLiveStatusYun advances from it.
			    program.setLiveStatus(livestatus);
                return true;
			}
			// A non-zero error code is reported as false, not thrown.
			return false;
		} catch (HttpClientErrorException e) {
            Log.w(TAG, "updateLiveStatusYun: responsebody: " + e.getResponseBodyAsString());
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}
		
		// Reached only after an exception. If a reply had already been parsed, its error code and
		// text go into the exception; otherwise the exception carries neither.
		if (result != null) {
			throw new LiveHttpException(result.getError(), result.toString());
		} else {
			throw new LiveHttpException();
		}
	}
}
