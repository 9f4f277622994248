/*
 * Wraps the streaming service's program endpoints behind one eagerly created instance: paged
 * program listing, creating, updating and deleting a program, and reading program info, live
 * status, server time and the category list. Most calls follow one pattern. They clone a static
 * URL template, fill its path placeholder and sign the request with an MD5 token of the user key
 * joined to the URL built so far. They then add the remaining parameters and call the inherited
 * mRestTemplate. A reply with error code 0 returns its data, while any other code ends the call
 * with a LiveHttpException carrying that code. In the looped methods a thrown request is logged
 * and tried again up to the loop's bound, after which a LiveHttpException without a code is
 * thrown.
 */
package com.zalnera.liveplatform.core.api.live;

import android.util.Log;

import com.zalnera.liveplatform.core.api.BaseURL;
import com.zalnera.liveplatform.core.api.exception.LiveHttpException;
import com.zalnera.liveplatform.core.api.live.model.CategoryYun;
import com.zalnera.liveplatform.core.api.live.model.LiveStatusEnum;
import com.zalnera.liveplatform.core.api.live.model.LiveStatusYun;
import com.zalnera.liveplatform.core.api.live.model.ProgramYun;
import com.zalnera.liveplatform.core.api.live.model.UgcProgram;
import com.zalnera.liveplatform.core.api.live.resp.CategoryRespYun;
import com.zalnera.liveplatform.core.api.live.resp.LiveStatusRespYun;
import com.zalnera.liveplatform.core.api.live.resp.LongRespYun;
import com.zalnera.liveplatform.core.api.live.resp.MessageResp;
import com.zalnera.liveplatform.core.api.live.resp.MessageRespYun;
import com.zalnera.liveplatform.core.api.live.resp.ProgramFallListRespYun;
import com.zalnera.liveplatform.core.api.live.resp.ProgramRespYun;
import com.zalnera.liveplatform.core.api.live.resp.UgcProgramRespYun;
import com.zalnera.liveplatform.util.MD5Util;
import com.zalnera.liveplatform.util.StringUtil;
import com.zalnera.liveplatform.util.URL;
import com.zalnera.liveplatform.util.URLUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;

/**
 * Extends RESTfulAPI for mRestTemplate, which every request here goes through, and mHttpHeaders,
 * which the POST and DELETE requests attach.
 */
public class ProgramAPI extends RESTfulAPI {
	private static final String TAG = ProgramAPI.class.getSimpleName(); 
	/**
	 * getProgramsYun appends all list filters to this endpoint as query parameters, so it needs no
	 * path placeholder.
	 */
	private static final BaseURL TEMPLATE_GET_PROGRAMS_YUN = new BaseURL(
			URL.Protocol.HTTP, "api.streamcloud.example/svc", "/v2/api/channel/waterfall");
	
	private static final BaseURL TEMPLATE_CREATE_PROGRAM_YUN = new BaseURL(
			URL.Protocol.HTTP, "api.streamcloud.example/svc", "/ft/v1/program", false);
	
	/**
	 * The {channelwebid} placeholder is filled by setParameter before the token is computed, so
	 * the signed string holds the concrete program path.
	 */
	private static final BaseURL TEMPLATE_UPDATE_PROGRAM_YUN = new BaseURL(
			URL.Protocol.HTTP, "api.streamcloud.example/svc", "/ft/v2/program/{channelwebid}/info",false);
	
	private static final BaseURL TEMPLATE_UPDATE_PROGRAM_CATEGORY_YUN = new BaseURL(
			URL.Protocol.HTTP, "api.streamcloud.example/svc", "/v2/api/channel/{channelwebid}",false);

	
	private static final BaseURL TEMPLATE_DELETE_PROGRAM_YUN = new BaseURL(
			URL.Protocol.HTTP, "api.streamcloud.example/svc", "/v2/api/channel/delete", false);
		
	private static final BaseURL TEMPLATE_GET_LIVESTATUS_YUN = new BaseURL(
			URL.Protocol.HTTP, "api.streamcloud.example/svc", "/ft/v2/program/{channelwebid}/livestatus", false);
		
	/**
	 * Kept as a plain string because it takes no parameters and is passed straight to getForObject
	 * without cloning.
	 */
	private static final String TEMPLATE_GET_SERVER_TIME_YUN = new BaseURL(
			URL.Protocol.HTTP, "api.streamcloud.example/svc", "/now").toString();
	
	private static final BaseURL TEMPLATE_GET_PROGRAM_INFO_YUN = new BaseURL(
			URL.Protocol.HTTP, "api.streamcloud.example/svc", "/v2/api/channel/{channelwebid}",false);
		
	private static final BaseURL TEMPLATE_GET_CATEGORYLIST_YUN = new BaseURL(
			URL.Protocol.HTTP, "api.streamcloud.example/svc", "/private/v1/channelcategory/{userid}/categorylist", false);

	
	public static final BaseURL TEMPLATE_CREATE_UPLOAD_PROGRAM_YUN = new BaseURL(
			URL.Protocol.HTTP, "api.streamcloud.example/svc", "/v1/api/channel/upload", false);
	
	/**
	 * Caps attempts only for requests that throw. A reply with a nonzero error code stops a loop
	 * at once, so server-side errors are never repeated.
	 */
	private static final int MAX_RETRY_NUMBER = 5;
	
	/**
	 * Created at class load with a private constructor, so getInstance always returns this one
	 * object.
	 */
	private static final ProgramAPI sInstance = new ProgramAPI();
	
	public static ProgramAPI getInstance() {
		return sInstance;
	}
	
	private ProgramAPI() {
	}
	
	
	/**
	 * Passes toibo 1 and no username, so the query carries toibo instead of orderby. The nexttk
	 * token and fallcount page through the waterfall.
	 */
	public List<ProgramYun> recommendProgram(String nexttk,int fallcount) throws LiveHttpException {
		return getProgramsYun(null, null, null, 0, 0L ,0L, nexttk, fallcount, null, 1);	
	}
	
	public List<ProgramYun> getProgramsByUserYun(String username)
			throws LiveHttpException {
		return getProgramsByUserYun(username, null);
	}
	
	public List<ProgramYun> getProgramsByUserYun(String username, String livestatus) 
			throws LiveHttpException{
		// With a username and null livestatus, the query becomes vv=1, orderby=1, username=<name>.
		// The empty nexttk and zero fallcount are dropped by the checks in getProgramsYun.
		return getProgramsYun(username, null, null,0, 0L ,0L, "", 0, livestatus,0);
	}
	
	public List<ProgramYun> getProgramsByUserYun(String username,String nexttk, int fallcount) 
			throws LiveHttpException{
        return getProgramsYun(username, null, null,0, 0L ,0L, nexttk, fallcount,null, 0);
	}
	
	public List<ProgramYun> getProgramsByUserYun(String username,String nexttk, int fallcount, String livestatus) 
			throws LiveHttpException{
        return getProgramsYun(username, null, null,0, 0L ,0L, nexttk, fallcount, livestatus, 0);
	}
	
	/**
	 * Builds the filter map and then makes up to MAX_RETRY_NUMBER attempts. Null or empty strings
	 * and zero numbers are left out of the query rather than sent as empty values.
	 */
	private List<ProgramYun> getProgramsYun(String username , String key, String categoryid,int channeltype, long createtimestart , long createtimeend,String nexttk,int fallcount,String livestatus,int toibo)
			throws LiveHttpException {
		Log.w(TAG, "getProgramsYun: username: " + username 
				+ "; key: " + key + ", categoryid: " + categoryid + ", nexttk: " + nexttk + ", fallcount: " + fallcount
				+ ", channeltype: " + channeltype + "createtimestart: " + createtimestart + ", createtimeend: " + createtimeend
				+ ", livestatus: " + livestatus + ", toibo: " + toibo);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("vv", 1);
		// toibo and orderby are exclusive: a positive toibo replaces the default orderby=1.
		if(toibo>0)
			params.put("toibo", toibo);
		else
			params.put("orderby", 1);
		if(!StringUtil.isNullOrEmpty(username))
			params.put("username", username);
		
		if(!StringUtil.isNullOrEmpty(nexttk))
			params.put("nexttk", nexttk);
		if(fallcount > 0)
			params.put("fallcount", fallcount);
			
		if(!StringUtil.isNullOrEmpty(key))
			params.put("key", key);
			
		if(!StringUtil.isNullOrEmpty(categoryid))
			params.put("categoryid",categoryid);
		
		if(channeltype > 0) 
			params.put("channeltype", channeltype);
		
		if(createtimestart > 0)
			params.put("createtimestart", createtimestart);
		
		if(createtimeend > 0)
			params.put("createtimeend", createtimeend);
		
		if(!StringUtil.isNullOrEmpty(livestatus))
			params.put("livestatus", livestatus);
		
		// Works on a clone because the static template is shared by every caller, and parameters
		// are added to the copy only.
		URL url = (URL) TEMPLATE_GET_PROGRAMS_YUN.clone();
		url.addParameter(params);
		ProgramFallListRespYun resp = null;
		for (int i = 0; i < MAX_RETRY_NUMBER; ++i) {
			try {
				resp = mRestTemplate.getForObject(url.toString(),
								ProgramFallListRespYun.class);
				Log.w(TAG, "getProgramsYun result(" + i + "): " + resp.toString());
				// This reply type exposes its code through getErr, unlike the getError used by the
				// other responses here.
				if (resp.getErr() == 0) {
					return resp.getData();
				}else
				break;
			} catch (HttpClientErrorException clientE) {
				Log.w(TAG, "getProgramsYun: responsebody: " + clientE.getResponseBodyAsString());
			} catch (Exception e) {
				Log.w(TAG, e.toString());
			}	
		}
		// A non-null resp passes the server's code and reply text into the exception. When no
		// reply object was ever stored, the exception carries no code.
		if(resp != null) {
			throw new LiveHttpException(resp.getErr(), resp.toString());
		}
		else {
			throw new LiveHttpException();
		}
	}
	
	public List<ProgramYun> getSubscribeProgramsYun(String username) 
			throws LiveHttpException{
		Log.w(TAG, "getSubscribeProgramsYun: username: " + username);
		// Subscribed programs are the user's programs whose live status is the NOTSTART value's
		// string form.
		return getProgramsByUserYun(username, LiveStatusEnum.NOTSTART.toString());
	}
	/**
	 * Returns null without any request when no user key is passed and none can be fetched for
	 * userid. Other failures end in LiveHttpException.
	 */
	public ProgramYun createProgramYun(ProgramYun program,long userid,String userKey,long starttime) 
			throws Exception{		
		Log.w(TAG, "createProgramYun: " + program.toString());
		if (StringUtil.isNullOrEmpty(userKey)) {
			// get user key by userid
			userKey = UserAPI.getInstance().getUserKeyYun(userid);
			if(StringUtil.isNullOrEmpty(userKey))
				return null;
			Log.w(TAG, "createProgramYun: userKey fetched");
		}
		
		URL url = (URL) TEMPLATE_CREATE_PROGRAM_YUN.clone();
		// The token is computed before addParameter, so it covers only the bare endpoint URL, not
		// the _json payload added afterwards.
		String apitk = MD5Util.getStringMD5(userKey + url.toString());
		Log.w(TAG, "starttime: " + starttime);
		// Writes the start time into the caller's program object, so the same object, now changed,
		// is what gets serialized below.
		program.setStarttime(starttime);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("_apitk", apitk);
		// The whole program travels in the query string as its URL-encoded toString() text, not in
		// a request body.
		params.put("_json", URLUtil.encode(program.toString()));
		url.addParameter(params);
		
		ProgramRespYun resp = null;
		// The loop bound is 1, so this call makes a single attempt even when the request throws.
		for (int i = 0; i < 1; ++i) {
			try {
				resp = mRestTemplate.getForObject(url.toString(),
						ProgramRespYun.class);
				Log.w(TAG, "createProgramYun result: " + resp.toString());
				if (resp.getError() == 0) {
					return resp.getData();
				}else
				break;
			} catch (HttpClientErrorException clientE) {
				Log.w(TAG, "createProgramYun: responsebody: " + clientE.getResponseBodyAsString());
			} catch (Exception e) {
				Log.w(TAG, e.toString());
			}
		}
		if(resp != null) {
			throw new LiveHttpException(resp.getError(), resp.toString());
		}
		else {
			throw new LiveHttpException();
		}
	}
	
	public ProgramYun createProgramYun(ProgramYun program,long userid, String userKey) 
			throws Exception{	
		Log.w(TAG, "createProgramYun: " + program.toString());
		// getServerTimeYun catches its own failures and falls back to the device clock, so this
		// overload always gets a start time.
		return createProgramYun(program,userid,userKey,getServerTimeYun());
	}
	
	
	public boolean updateProgramYun(ProgramYun program, long userid,String userKey,String channelwebid) 
			throws LiveHttpException{
		Log.w(TAG, "updateProgramYun: program: " + program.toString());
		// An empty channelwebid or an unobtainable user key returns false before any request. Only
		// server or network failures throw.
		if(StringUtil.isNullOrEmpty(channelwebid)) {
			Log.w(TAG, "updateProgramYun: channelwebid is null!");
			return false;
		}
		if(StringUtil.isNullOrEmpty(userKey)) {
			//get user key by userid
			userKey = UserAPI.getInstance().getUserKeyYun(userid);
			if(StringUtil.isNullOrEmpty(userKey))
				return false;	
			Log.w(TAG, "updateProgramYun: userKey fetched");
		}
		URL url = (URL) TEMPLATE_UPDATE_PROGRAM_YUN.clone();
		url.setParameter("channelwebid", channelwebid);
		
		String apitk = MD5Util.getStringMD5(userKey + url.toString());
		Map<String, Object> params = new HashMap<String, Object>();
		// The /ft/ endpoints take the token as _apitk, while the /v2/api/channel endpoints below
		// take it as apitk.
		params.put("_apitk", apitk);
		url.addParameter(params);
		MessageResp resp = null;
		for(int i = 0; i < MAX_RETRY_NUMBER; ++i) {
			try{
				// The program is posted as the JSON body with the inherited headers, while the URL
				// carries only the token.
				HttpEntity<ProgramYun> req = new HttpEntity<ProgramYun>(program,mHttpHeaders);
				resp = mRestTemplate.postForObject(url.toString(), req, MessageResp.class);
				Log.w(TAG, "updateProgramYun result(" + i + "): " + resp.toString());
				if (resp.getError() == 0) {
					return true;
				}
				else
					break;
			}catch(HttpClientErrorException clientE) {
				Log.w(TAG, "updateProgramYun: responsebody: " + clientE.getResponseBodyAsString());
				
			}catch(Exception e) {
				Log.w(TAG,e.toString());
			}
		}
		if(resp != null) {
			throw new LiveHttpException(resp.getError(), resp.toString());
		}
		else {
			throw new LiveHttpException();
		}
	}
	
	public boolean updateProgramCategoryYun(String title,String intro,int categoryId, String userName,long userid,String userKey,String channelwebid) 
			throws LiveHttpException{
		Log.w(TAG, "updateProgramCategoryYun: channelwebid: " + channelwebid);
		if(StringUtil.isNullOrEmpty(channelwebid)) {
			Log.w(TAG, "updateProgramCategoryYun: channelwebid is null!");
			return false;
		}
		if(StringUtil.isNullOrEmpty(userKey)) {
			//get user key by userid
			userKey = UserAPI.getInstance().getUserKeyYun(userid);
			if(StringUtil.isNullOrEmpty(userKey))
				return false;	
			Log.w(TAG, "updateProgramCategoryYun: userKey fetched");
		}
		URL url = (URL) TEMPLATE_UPDATE_PROGRAM_CATEGORY_YUN.clone();
		url.setParameter("channelwebid", channelwebid);
		
		// The token covers the channel URL with its id filled in. The params map built next is
		// never added to the URL.
		String apitk = MD5Util.getStringMD5(userKey + url.toString());
		Map<String, Object> params = new HashMap<String, Object>();
		// This endpoint uses the apitk key without the underscore, matching the other
		// /v2/api/channel calls.
		params.put("apitk", apitk);
		params.put("username", userName);
		// A categoryId of zero or less leaves the category unchanged by omitting the field. Empty
		// title or intro are likewise skipped.
		if(categoryId > 0)
			params.put("categoryid", categoryId);
		
		if(!StringUtil.isEmpty(title))
			params.put("channelname", URLUtil.encode(title));
		
		if(!StringUtil.isEmpty(intro))
			params.put("channelsummary", URLUtil.encode(intro));
				
		ProgramRespYun resp = null;
		for(int i = 0; i < MAX_RETRY_NUMBER; ++i) {
			try{
				// Unlike the other signed calls, the parameters go in the POST body, and the URL
				// holds only the path.
				HttpEntity<Map<String, Object>> req = new HttpEntity<Map<String, Object>>(params,mHttpHeaders);
				resp = mRestTemplate.postForObject(url.toString(), req, ProgramRespYun.class);
				Log.w(TAG, "updateProgramCategoryYun result(" + i + "): " + resp.toString());
				if (resp.getError() == 0) {
					return true;
				}
				else
					break;
			}catch(HttpClientErrorException clientE) {
				Log.w(TAG, "updateProgramCategoryYun: responsebody: " + clientE.getResponseBodyAsString());
				
			}catch(Exception e) {
				Log.w(TAG,e.toString());
			}
		}
		if(resp != null) {
			throw new LiveHttpException(resp.getError(), resp.toString());
		}
		else {
			throw new LiveHttpException();
		}
	}
	
	
	public boolean deleteProgramByIdYun(long userid,String userKey,String userName,String channelwebid) 
			throws LiveHttpException{
		Log.w(TAG, "deleteProgramByIdYun: channelwebid: " + channelwebid);
		if (StringUtil.isNullOrEmpty(userKey)) {
			//get user key by userid
			userKey = UserAPI.getInstance().getUserKeyYun(userid);
			if(StringUtil.isNullOrEmpty(userKey))
				return false;
			Log.w(TAG, "deleteProgramByIdYun: userKey fetched");
		}
		
		// Unlike the update calls, this path has no placeholder, and the program id goes in the
		// query instead.
		URL url = (URL) TEMPLATE_DELETE_PROGRAM_YUN.clone();
		
		String apitk = MD5Util.getStringMD5(userKey + url.toString());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("apitk", apitk);
		params.put("username", userName);
		// The single channelwebid is sent under the plural key channelwebids. This method does no
		// empty check on it.
		params.put("channelwebids", channelwebid);
		url.addParameter(params);
		MessageRespYun resp = null;
		// A single attempt, as in createProgramYun.
		for(int i = 0; i < 1; ++i) {
			try{
				// The DELETE request has headers but no body, because all parameters are already
				// in the URL.
				HttpEntity<?> req = new HttpEntity<Object>(mHttpHeaders);
				ResponseEntity<MessageRespYun> rep = mRestTemplate.exchange(url.toString(), 
						HttpMethod.DELETE, req, MessageRespYun.class);
				resp = rep.getBody();
				Log.w(TAG, "deleteProgramByIdYun result: " + resp.toString());
				if (resp.getError() == 0) {
					return true;
				}else
					break;
			}catch(HttpClientErrorException clientE) {
				Log.w(TAG, "deleteProgramByIdYun: responsebody: " + clientE.getResponseBodyAsString());
				
			}catch(Exception e) {
				Log.w(TAG,e.toString());
			}
		}
		if(resp != null) {
			throw new LiveHttpException(resp.getError(), resp.toString());
		}
		else {
			throw new LiveHttpException();
		}
	}
	
	
	public LiveStatusYun getLiveStatusYun(long userid,String userKey,String channelwebid) 
			throws LiveHttpException{
		Log.w(TAG, "getLiveStatusYun: channelwebid: " + channelwebid);
		if (StringUtil.isNullOrEmpty(userKey)) {
			// get user key by userid
			userKey = UserAPI.getInstance().getUserKeyYun(userid);
			if(StringUtil.isNullOrEmpty(userKey))
				return null;
			Log.w(TAG, "getLiveStatusYun: userKey fetched");
		}
		URL url = (URL) TEMPLATE_GET_LIVESTATUS_YUN.clone();
		url.setParameter("channelwebid", channelwebid);
		// Joining the URL object to the string calls its toString, so this signs the same text as
		// url.toString() does elsewhere.
		String apitk = MD5Util.getStringMD5(userKey + url);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("_apitk", apitk);
		url.addParameter(params);
		LiveStatusRespYun resp = null;
		for(int i = 0; i < 1; ++i) {
			try{
				resp = mRestTemplate.getForObject(url.toString(),LiveStatusRespYun.class);
				Log.w(TAG, "getLiveStatusYun result: " + resp.toString());
				if (resp.getError() == 0) {
					return resp.getData();
				}else
					break;
			}catch(HttpClientErrorException clientE) {
				Log.w(TAG, "getLiveStatusYun: responsebody: " + clientE.getResponseBodyAsString());
				
			}catch(Exception e) {
				Log.w(TAG,e.toString());
			}
		}
		if(resp != null) {
			throw new LiveHttpException(resp.getError(), resp.toString());
		}
		else {
			throw new LiveHttpException();
		}
	}
	
	public ProgramYun getProgramInfoYun(long userid,String username,String userKey,String channelwebid) 
			throws LiveHttpException{	
		Log.w(TAG, "getProgramInfoYun: channelwebid: " + channelwebid);
		if(StringUtil.isNullOrEmpty(userKey)) {
			//get user key by userid
			userKey = UserAPI.getInstance().getUserKeyYun(userid);
			if(StringUtil.isNullOrEmpty(userKey))
				return null;
			Log.w(TAG, "getProgramInfoYun: userKey fetched");
		}
		URL url = (URL) TEMPLATE_GET_PROGRAM_INFO_YUN.clone();
		url.setParameter("channelwebid", channelwebid);
		String apitk = MD5Util.getStringMD5(userKey + url);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("apitk", apitk);
		// The username is sent in the query next to the token, after the token was computed.
		params.put("username", username);
		url.addParameter(params);
		ProgramRespYun resp = null;
		for(int i = 0; i < MAX_RETRY_NUMBER; ++i) {
			try{
				resp = mRestTemplate.getForObject(url.toString(),ProgramRespYun.class);
				Log.w(TAG, "getProgramInfoYun result(" + i + "): " + resp.toString());
				if (resp.getError() == 0) {
					return resp.getData();
				}else
					break;
			}catch(HttpClientErrorException clientE) {
				Log.w(TAG, "getProgramInfoYun: responsebody: " + clientE.getResponseBodyAsString());
			}catch(Exception e) {
				Log.w(TAG,e.toString());
			}
		}
		if(resp != null) {
			// Unlike the other methods, the exception here carries only the error code, without
			// the reply text.
			throw new LiveHttpException(resp.getError());
		}
		else {
			throw new LiveHttpException();
		}
	}
	
	/**
	 * Never throws and never returns 0. Any failure gives the local System.currentTimeMillis()
	 * instead of server time.
	 */
	public long getServerTimeYun() {
		Log.w(TAG, "getServerTimeYun" );
		LongRespYun resp = null;
		try{
			resp = mRestTemplate.getForObject(TEMPLATE_GET_SERVER_TIME_YUN,LongRespYun.class);
			Log.w(TAG, "getServerTimeYun result: " + resp.toString());
			Long time = null;
			if (resp.getError() == 0) {
				time = resp.getData();
			}
			// Example: a reply with error 0 but data 0 still falls back to the device clock, as do
			// a nonzero error and a null data value.
			if(time == null || time.longValue() == 0L) { 
				time = System.currentTimeMillis();
			}
			return time;
		}catch(HttpClientErrorException clientE) {
			Log.w(TAG, "getServerTimeYun: responsebody: " + clientE.getResponseBodyAsString());
			
		}catch(Exception e) {
			Log.w(TAG,e.toString());
		}
		return System.currentTimeMillis();
	}

	
	/**
	 * Unlike the other signed calls, there is no UserAPI lookup, so the given userKey is signed as
	 * is, even when empty.
	 */
	public UgcProgram createUgcProgram(String userKey,UgcProgram program) throws LiveHttpException {
		Log.w(TAG, "createUgcProgram" + program.toString());
		URL url = (URL) TEMPLATE_CREATE_UPLOAD_PROGRAM_YUN.clone();
		String apitk = MD5Util.getStringMD5(userKey + url);
		// The token is stored on the caller's program object, so it travels in the POST body
		// rather than the query.
		program.setApitk(apitk);
		UgcProgramRespYun resp = null;
		for(int i = 0; i < MAX_RETRY_NUMBER; ++i){
			try{
				HttpEntity<UgcProgram> req = new HttpEntity<UgcProgram>(program, mHttpHeaders);
				resp = mRestTemplate.postForObject(url.toString(),req,UgcProgramRespYun.class);
				Log.w(TAG, "createUgcProgram result: " + resp.toString());
				if (resp.getError() == 0) {
					return resp.getData();
				} else
					break;
			}catch(HttpClientErrorException clientE) {
				Log.w(TAG, "createUgcProgram: responsebody: " + clientE.getResponseBodyAsString());
			}
			catch(Exception e) {
				Log.w(TAG, e.toString());
			}
		}
		if(resp != null) {
			throw new LiveHttpException(resp.getError(), resp.toString());
		}
		else {
			throw new LiveHttpException();
		}
    }
	
	
	public List<CategoryYun> getCategoryListYun(long userid)throws LiveHttpException {
		return getCategoryListYun(userid, false);
	}
	
	
	/**
	 * This request is not signed. The path carries the user id, and the body carries needcount as
	 * 1 or 0.
	 */
	public List<CategoryYun> getCategoryListYun(long userid, boolean needCount)throws LiveHttpException {
		Log.w(TAG, "getCategoryListYun userid: " + userid);
		URL url = (URL) TEMPLATE_GET_CATEGORYLIST_YUN.clone();
		url.setParameter("userid", userid);
		
		Map<String, Integer> params = new HashMap<String, Integer>();
		params.put("needcount", needCount ? 1 : 0);
		
		CategoryRespYun  resp = null;
		// A single attempt with no retry loop.
		try{
			HttpEntity<Map<String,Integer>> req = new HttpEntity<Map<String,Integer>>(params, mHttpHeaders);
			resp = mRestTemplate.postForObject(url.toString(),req,CategoryRespYun.class);
			Log.w(TAG, "getCategoryListYun result: " + resp.toString());
			// A nonzero code does not return here. It falls through to the throw below, which
			// carries the server's code.
			if (resp.getErr() == 0) {
				return resp.getData();
			} 
		}catch(HttpClientErrorException clientE) {
			Log.w(TAG, "getCategoryListYun: responsebody: " + clientE.getResponseBodyAsString());
		}
		catch(Exception e) {
			Log.w(TAG, e.toString());
		}
		if(resp != null) {
			throw new LiveHttpException(resp.getErr(), resp.toString());
		}
		else {
			throw new LiveHttpException();
		}
	
	}


}
