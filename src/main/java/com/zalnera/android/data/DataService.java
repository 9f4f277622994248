/*
 * Fetches the app's remote data (channel pages, search results, filter tags, navigation, covers,
 * hot words, play addresses, live schedules, app-store lists and recommendations) and returns it
 * as Java objects. Almost every method follows one pattern: it builds a parameter object, a Bundle
 * or nothing from its arguments, hands that to a matching handler, and returns whatever the
 * handler's parseServerXml yields. Callers reach the class through the synchronized get, which
 * keeps one shared instance and the Context of its first call; most handlers that take a context
 * receive that stored one. Methods differ in how they fail: those declaring throws pass exceptions
 * on, while the rest catch them, log or print them, and return null.
 */
package com.zalnera.android.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zalnera.android.data.account.AccountPreferences;
import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.common.Log;
import com.zalnera.android.data.database.UUIDDatabaseHelper;
import com.zalnera.android.data.handler.AndroidDeviceHandler;
import com.zalnera.android.data.handler.AppStoreHandler;
import com.zalnera.android.data.handler.AppStoreHandlerUpdate;
import com.zalnera.android.data.handler.AppStoreHandlerUpdateCatelog;
import com.zalnera.android.data.handler.BoxPlayHandler;
import com.zalnera.android.data.handler.CMSLiveListHandler;
import com.zalnera.android.data.handler.CatalogHandler;
import com.zalnera.android.data.handler.ChannelInfoDetailXmlHandler;
import com.zalnera.android.data.handler.CoverHandler;
import com.zalnera.android.data.handler.CoverRecommendNavHandler;
import com.zalnera.android.data.handler.LiveListHandler;
import com.zalnera.android.data.handler.LiveParadeHandler;
import com.zalnera.android.data.handler.MtbuLiveListHandler;
import com.zalnera.android.data.handler.MultiTagHandler;
import com.zalnera.android.data.handler.NoteItemHandler;
import com.zalnera.android.data.handler.P2PStartTypeHandler;
import com.zalnera.android.data.handler.PageChannelInfoHandler;
import com.zalnera.android.data.handler.RecommendItemHandler;
import com.zalnera.android.data.handler.RecommendNavHandler;
import com.zalnera.android.data.handler.RelevanceHandler;
import com.zalnera.android.data.handler.SearchHotWordsHandler;
import com.zalnera.android.data.handler.TagHandler;
import com.zalnera.android.data.handler.TypeHandler;
import com.zalnera.android.data.model.AndroidDevice;
import com.zalnera.android.data.model.AppStore;
import com.zalnera.android.data.model.AppStoreUpdate;
import com.zalnera.android.data.model.AppStoreUpdateCatelog;
import com.zalnera.android.data.model.BoxPlay;
import com.zalnera.android.data.model.CMSLiveList;
import com.zalnera.android.data.model.Catalog;
import com.zalnera.android.data.model.ChannelDetailInfo;
import com.zalnera.android.data.model.ChannelInfo;
import com.zalnera.android.data.model.ChannelInfo.CHANNEL_FILTER_FLAG;
import com.zalnera.android.data.model.ChannelInfo.CHANNEL_SORT;
import com.zalnera.android.data.model.ChannelInfo.SEARCH_TYPE;
import com.zalnera.android.data.model.ChannelType;
import com.zalnera.android.data.model.Cover;
import com.zalnera.android.data.model.LiveList;
import com.zalnera.android.data.model.LiveParade;
import com.zalnera.android.data.model.MtbuTVList;
import com.zalnera.android.data.model.NoteItem;
import com.zalnera.android.data.model.P2PStartType;
import com.zalnera.android.data.model.PageChannelInfos;
import com.zalnera.android.data.model.PageRelevance;
import com.zalnera.android.data.model.RecommendItem;
import com.zalnera.android.data.model.RecommendNav;
import com.zalnera.android.data.model.SearchHotWords;
import com.zalnera.android.data.model.TagInfo;
import com.zalnera.android.data.model.User;
import com.zalnera.android.data.model.param.AndroidDeviceParam;
import com.zalnera.android.data.model.param.BoxPlayParam;
import com.zalnera.android.data.model.param.CoverParam;
import com.zalnera.android.data.model.param.LiveListParam;
import com.zalnera.android.data.model.param.PageChannelInfosParam;
import com.zalnera.android.data.model.param.PageRelevanceParam;
import com.zalnera.android.data.model.param.SearchHotWordsParam;
import com.zalnera.android.data.model.param.TagParam;
import com.zalnera.android.util.HttpUtils;
import com.zalnera.android.util.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * 数据服务 
 * 内部只返回Java对象
 */
public class DataService {
	
	/**
	 * Shared instance, created lazily by get. Once set it is never replaced, so the Context
	 * captured on the first call serves every later caller.
	 */
	private static DataService instance = null;
	private static final int DEFAULT_HOTWORDS_COUNT = 10;//default count of hotwords
	private static final int DEFAULT_HOTWORDS_PAGEINDEX = 1;//default page index 
	
	/**
	 * Context from the first get call, handed to the handlers that need one; it stays referenced
	 * for as long as the singleton does.
	 */
	private Context context;
	
	/**
	 * DataService
	 * @param context
     */
	private DataService(Context context) {
		this.context = context;
	}
	
	/**
	 * Synchronized so two threads racing on the first call cannot build two instances. The context
	 * argument matters only while instance is null: if an Activity calls get first and a Service
	 * calls it later, both receive the instance built around the Activity's context.
	 */
	synchronized public static DataService get(Context context) {
		if(instance == null) {
			instance = new DataService(context);
		}
		return instance;
	}
	
	/**
	 * 获取频道页面
	 * @param screenId	屏幕ID
	 * @param pageIndex	页号
	 * @param pageSize	每页多少个
	 * @param channelType	频道类型
	 * @param filterFlag	过滤
	 * @param sort	排序方式
	 * @return 
	 * @throws Exception
	 */
	public PageChannelInfos getPageChannelInfos(int screenId, int pageIndex, int pageSize,
			int channelType, String[] filterFlag, CHANNEL_SORT sort, CHANNEL_FILTER_FLAG[] filterType,Integer channelTreeLeftId)
			throws Exception {
		// The parameter constructor takes pageSize before pageIndex and screenId after
		// channelType, an order that differs from this method's arguments; the handler then
		// performs the request and parses the reply into a PageChannelInfos.
		PageChannelInfosParam param = new PageChannelInfosParam(pageSize,
				pageIndex, channelType, screenId, filterFlag, sort, filterType,channelTreeLeftId);
		PageChannelInfoHandler handler = new PageChannelInfoHandler(context, param);
		return handler.parseServerXml();
	}

	public PageChannelInfos getPageChannelInfos(int screenId, int pageIndex, int pageSize,
												int channelType, String[] filterFlag, CHANNEL_SORT sort, CHANNEL_FILTER_FLAG[] filterType,Integer channelTreeLeftId, Integer conType)
			throws Exception {
		// Same as the previous overload except that conType is passed on as well, selecting the
		// constructor that accepts it.
		PageChannelInfosParam param = new PageChannelInfosParam(pageSize,
				pageIndex, channelType, screenId, filterFlag, sort, filterType,channelTreeLeftId,conType);
		PageChannelInfoHandler handler = new PageChannelInfoHandler(context, param);
		return handler.parseServerXml();
	}
	/**
	 * 获取频道页面
	 * @param screenId	屏幕ID
	 * @param pageIndex	页号
	 * @param pageSize	每页多少个
	 * @param channelType	频道类型
	 * @param filterFlag	过滤
	 * @param sort	排序方式
	 * @return 
	 * @throws Exception
	 */
	public PageChannelInfos getPageChannelInfos(int screenId, int pageIndex, int pageSize,
			int channelType, String[] filterFlag, CHANNEL_SORT sort, CHANNEL_FILTER_FLAG[] filterType)
			throws Exception{
		// Delegates with a null channelTreeLeftId, so callers that do not filter by tree left id
		// can keep this shorter signature.
		return this.getPageChannelInfos(screenId, pageIndex, pageSize, channelType, filterFlag, sort, filterType,null);
	}
	/**
	 * 获取频道
	 * @param screenId
	 * @param pageIndex
	 * @param pageSize
	 * @param channelType
	 * @param filterFlag
	 * @param sort
	 * @param filterType
	 * @return
	 * @throws Exception
	 */
	public ArrayList<ChannelInfo> getChannelInfos(int screenId, int pageIndex, int pageSize,
			int channelType, String[] filterFlag, CHANNEL_SORT sort, CHANNEL_FILTER_FLAG[] filterType) 
			throws Exception {
		// Unwraps the page into its flat channel list. A null page yields null rather than an
		// empty list, so callers must check for null; exceptions from the request propagate
		// unchanged.
		PageChannelInfos pageChannelInfos = getPageChannelInfos(screenId, pageIndex, pageSize,
				channelType, filterFlag, sort, filterType);
		if(pageChannelInfos != null) {
			return pageChannelInfos.getAllChannelInfos();
		}
		return null;
	}
	
	/**
	 * 获取频道页面
	 * @param screenId	屏幕ID
	 * @param pageIndex	页号
	 * @param pageSize	每页多少个
	 * @param channelType	频道类型
	 * @param filterType	过滤
	 * @return
	 * @throws Exception
	 */
	public PageChannelInfos getPageChannelInfos(int screenId, int pageIndex, int pageSize,
			int channelType, String[] filterType) throws Exception {
		PageChannelInfosParam param = null;
		PageChannelInfoHandler handler = null;
		// Fixes the sort to SORT_STADARD and leaves the filter flags and tree left id null. The
		// String array named filterType here occupies the constructor slot that the longer
		// overloads fill with filterFlag.
		param = new PageChannelInfosParam(pageSize,
				pageIndex, channelType, screenId, filterType, CHANNEL_SORT.SORT_STADARD, null, null);
		handler = new PageChannelInfoHandler(context, param);
		return handler.parseServerXml();
	}
	/**
	 * 获取频道
	 * @param screenId
	 * @param pageIndex
	 * @param pageSize
	 * @param channelType
	 * @param filterType
	 * @return
	 * @throws Exception
	 */
	public ArrayList<ChannelInfo> getChannelInfos(int screenId, int pageIndex, int pageSize,
			int channelType, String[] filterType) throws Exception {
		// Same unwrapping as the seven-argument getChannelInfos: a null page gives null.
		PageChannelInfos pageChannelInfos = getPageChannelInfos(screenId, pageIndex, pageSize,
				channelType, filterType);
		if(pageChannelInfos != null) {
			return pageChannelInfos.getAllChannelInfos();
		}
		return null;
	}
	
	/**
	 * 通过VID，获取频道详细信息
	 * @param vid
	 * @return
	 * @throws Exception
	 */
	public ChannelDetailInfo getChannelDetailByVid(int vid) throws Exception {
		// A new handler is built on each call with the vid, and its parsed reply is returned as
		// is; exceptions reach the caller.
		ChannelInfoDetailXmlHandler channelInfoDetailXmlHandler =
			new ChannelInfoDetailXmlHandler(context, vid);
		return channelInfoDetailXmlHandler.parseServerXml();
	}
	
	/**
	 * 搜索
	 * @param screenId
	 * @param pageIndex
	 * @param key
	 * @param conType
	 * @param searchType
	 * @return 
	 * @throws Exception
	 */
	public PageChannelInfos searchPageChannelInfos(int screenId, int pageIndex,
			String key, int conType, SEARCH_TYPE searchType) throws Exception {
		PageChannelInfosParam param = null;
		PageChannelInfoHandler handler = null;
		// Uses the search form of the parameter constructor, which takes screenId and pageIndex
		// first, followed by the keyword, content type and search type; no page size is given
		// here.
		param = new PageChannelInfosParam(screenId, pageIndex,
				key, conType, searchType);
		handler = new PageChannelInfoHandler(context, param);
		return handler.parseServerXml();
	}

	public PageChannelInfos searchPageChannelInfos(int screenId, int pageIndex,
												   String key, int conType, SEARCH_TYPE searchType,
												   int shownav, int ver) throws Exception {
		PageChannelInfosParam param = null;
		PageChannelInfoHandler handler = null;
		// Same as the five-argument search, with shownav and ver added; these select the
		// seven-argument constructor.
		param = new PageChannelInfosParam(screenId, pageIndex,
				key, conType, searchType, shownav, ver);
		handler = new PageChannelInfoHandler(context, param);
		return handler.parseServerXml();
	}

	
	/**
	 * 搜索
	 * @param screenId
	 * @param pageIndex
	 * @param key
	 * @param conType
	 * @param searchType
	 * @return
	 * @throws Exception
	 */
	public ArrayList<ChannelInfo> searchChannelInfos(int screenId, int pageIndex,
			String key, int conType, SEARCH_TYPE searchType) 
			throws Exception {
		// A null page yields null; otherwise the page's channels are returned as one list.
		PageChannelInfos pageChannelInfos = searchPageChannelInfos(screenId, pageIndex,
				key, conType, searchType);
		if(pageChannelInfos != null) {
			return pageChannelInfos.getAllChannelInfos();
		}
		return null;
	}
	
	/**
	 * 搜索
	 * @param screenId
	 * @param pageIndex
	 * @param key
	 * @param conType
	 * @return
	 * @throws Exception
	 */
	public PageChannelInfos searchPageChannelInfos(int screenId, int pageIndex,
			String key, int conType) throws Exception {
		// Defaults the search type to SEARCH_TYPE_SMART.
		return searchPageChannelInfos(screenId, pageIndex, key, conType, SEARCH_TYPE.SEARCH_TYPE_SMART);
	}
	
	/**
	 * 搜索
	 * @param screenId
	 * @param pageIndex
	 * @param key
	 * @param conType
	 * @return
	 * @throws Exception
	 */
	public ArrayList<ChannelInfo> searchChannelInfos(int screenId, int pageIndex,
			String key, int conType) throws Exception {
		return searchChannelInfos(screenId, pageIndex, key, conType, SEARCH_TYPE.SEARCH_TYPE_SMART);
	}
	
	/**
	 * 搜索
	 * @param screenId
	 * @param pageIndex
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public PageChannelInfos searchPageChannelInfos(int screenId, int pageIndex,
			String key) throws Exception {
		// Defaults conType to 0. For example, searchPageChannelInfos(s, 1, key) runs
		// searchPageChannelInfos(s, 1, key, 0), which in turn runs searchPageChannelInfos(s, 1,
		// key, 0, SEARCH_TYPE_SMART).
		return searchPageChannelInfos(screenId, pageIndex, key, 0);
	}
	
	/**
	 * 搜索
	 * @param screenId
	 * @param pageIndex
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public ArrayList<ChannelInfo> searchChannelInfos(int screenId, int pageIndex,
			String key) throws Exception {
		// Follows the same defaults as the page version: conType 0, then SEARCH_TYPE_SMART, then
		// the five-argument searchChannelInfos, which unwraps the page.
		return searchChannelInfos(screenId, pageIndex, key, 0);
	}
	
	public ArrayList<ChannelType> getChannelTypes() throws Exception {
		// No request parameters, so the handler is given null.
		TypeHandler typeHandler = new TypeHandler(context, null);
		return typeHandler.parseServerXml();
	}

	/**
	 * 获取所有频道的过滤
     */
	public TagInfo getTagInfo(Integer channelType) throws Exception {
		// Passes the channel type straight to MultiTagHandler without a parameter object. The
		// overload below instead wraps the type and one dimension in a TagParam for TagHandler.
		MultiTagHandler tagHandler = new MultiTagHandler(context,channelType);
		return tagHandler.parseServerXml();
	}
	/**
	 * 获取频道的过滤
	 * @param dimension
	 * @return
	 * @throws Exception
	 */
	public TagInfo getTagInfo(Integer channelType, String dimension) throws Exception {
		TagParam param = new TagParam(channelType, dimension);
		TagHandler tagHandler = new TagHandler(context, param);
		return tagHandler.parseServerXml();
	}
	
	/**
	 * 获取导航
	 * @return
	 * @throws Exception
	 */
	public ArrayList<RecommendNav> getRecommendNavs() throws Exception {
		RecommendNavHandler recommendNavHandler = new RecommendNavHandler(context, null);
		// Same pattern as getChannelTypes: null parameters.
		return recommendNavHandler.parseServerXml();
	}
	
	public PageChannelInfos getNavPageChannelInfos(int screenId, int pageIndex, int pageSize, int navId) throws Exception {
		// This four-argument constructor takes pageSize, pageIndex, navId and screenId in that
		// order, which differs from this method's argument order.
		PageChannelInfosParam param = new PageChannelInfosParam(pageSize,
				pageIndex, navId, screenId);
		PageChannelInfoHandler handler = new PageChannelInfoHandler(context, param);
		return handler.parseServerXml();
	}
	
	public ArrayList<ChannelInfo> getNavChannelInfos(int screenId, int pageIndex, int pageSize, int navId) 
			throws Exception {
		// A null page gives null, as in the other list helpers.
		PageChannelInfos pageChannelInfos = getNavPageChannelInfos(
				screenId, pageIndex, pageSize,navId);
		if(pageChannelInfos != null) {
			return pageChannelInfos.getAllChannelInfos();
		}
		return null;
	}
	
	/**
	 * 获取关联信息
	 * @param screenId
	 * @param vids
	 * @param contype
	 * @return
	 * @throws Exception
	 */
	public PageRelevance getRelevance(int screenId, String vids, int contype) throws Exception {
		// RelevanceHandler receives no context, only the parameter object; vids is passed through
		// as a single string.
		PageRelevanceParam param = new PageRelevanceParam(screenId, vids, contype);
		RelevanceHandler relevanceHandler = new RelevanceHandler(param);
		return relevanceHandler.parseServerXml();
	}
	
	public ArrayList<RecommendNav> getCoverRecommendNavs() throws Exception {
		// Delegates with ver "1"; callers that need another version use the overload below.
		return getCoverRecommendNavs("1");
	}
	
    public ArrayList<RecommendNav> getCoverRecommendNavs(String ver) throws Exception {
        CoverRecommendNavHandler coverRecommendNavHandler = new CoverRecommendNavHandler(context,ver);
        return coverRecommendNavHandler.parseServerXml();
    }
	
    /**
     * Any exception from building or parsing is logged under the DataService tag and turned into a
     * null return, so callers see a failure only as null.
     */
    public ArrayList<Cover> getCoverList(int amount, int categoryCode, int width, int height, int spcver) {
    	try {
    		// The third constructor argument is fixed at 0. spcver is not a constructor argument
    		// and is set on the public ver field after construction.
    		CoverParam param = new CoverParam(amount, categoryCode, 0, width, height);
    		param.ver = spcver;
    		CoverHandler coverHandler = new CoverHandler(context, param);
    		return coverHandler.parseServerXml();
    	}catch(Exception ex) {
    		Log.d("DataService", ex.toString());
    	}
    	return null;
    }
    
    public ArrayList<Cover> getCoverList(int amount, int categoryCode, int spcver) {
    	// Passes -1 for both width and height, so the request is built without a caller-chosen
    	// size.
    	return getCoverList(amount, categoryCode, -1, -1, spcver);
    }
    
    /**
     * 获取搜索词
     * @param count
     * @param page
     * @return
     */
    public SearchHotWords getSearchHotWords(int count, int page) {
    	// Returns null on any failure, after logging it under the DataService tag.
    	try {
    		SearchHotWordsParam param = new SearchHotWordsParam(count, page);
    		SearchHotWordsHandler searchHotWordsHandler = new SearchHotWordsHandler(context, param);
    		return searchHotWordsHandler.parseServerXml();
    	}catch(Exception ex) {
    		Log.d("DataService", ex.toString());
    	}
    	return null;
    }
    
    public SearchHotWords getSearchHotWords() {
    	// Uses the defaults declared above: 10 words, page 1.
    	return getSearchHotWords(DEFAULT_HOTWORDS_COUNT, DEFAULT_HOTWORDS_PAGEINDEX);
    }
    
    /**
     * login 
     * @param 	usr
     * @param 	password
     * @param 	session
     * @return
     */
    public User login(String usr, String password, String session) {
    	// Delegates to LoginService's shared instance; this class adds nothing to the call or its
    	// result.
    	return LoginService.get().login(usr, password, session);   	
    }
    
    /**
     * register
     * @param usr
     * @param password
     * @param email
     * @return
     */
    public User.RegisterResult register(String usr, String password, String email) {
        // Also delegates to LoginService; the email is passed along unchanged.
        return LoginService.get().register(usr, password,email);   	
    }
    
    
    /**
     * Builds the request from an AndroidDeviceParam for the given apkType; exceptions reach the
     * caller.
     */
    public AndroidDevice getDeviceCapFromServer(String apkType)  throws Exception{
    	AndroidDeviceParam param = new AndroidDeviceParam(apkType);
		AndroidDeviceHandler androidDeviceHandler = new AndroidDeviceHandler(param);	
		return androidDeviceHandler.parseServerXml();		
    }
    /*获取播放地址后针对播放地址的反馈接口
     * @param 	apkType	
     * @param 	vid
     * @param 	success--播放地址是否有效
     * @throws Exception 
     */
    public void sendPlayBackFeedBack(String apkType, int vid, boolean success) throws Exception{
    	String url = "http://android.api.videoservice.example/v1/feedback.api";
    	AndroidDeviceParam param = new AndroidDeviceParam(apkType);
    	// Builds a query string from the device fields of an AndroidDeviceParam followed by the
    	// vid, for example manufacture=..&model=..&sdk=..&device=..&product=..&apk=..&vid=42.
    	// Values are appended exactly as the getters return them, with no encoding step here. The
    	// string is sent with the fixed endpoint through HttpUtils.sendRequest, and exceptions
    	// from that call propagate.
    	String params = "manufacture=" + param.getManufacturer();
		params += ("&model=" + param.getModel());
		params += ("&sdk=" + param.getSDK());
		params += ("&device=" + param.getDevice());
		params += ("&product=" + param.getProduct());
		params += ("&apk=" + param.getApk());
		params += "&vid=" + vid;
		HttpUtils.sendRequest(url, params);
    }
    
    /**
     * Shared by both public catalog methods, which always request page 1. Failures are logged and
     * give null.
     */
    private List<Catalog> getCatalogList(int treeleftid, int pageIndex) {
    	try {
    		Catalog.Param param = new Catalog.Param(treeleftid, pageIndex);
    		CatalogHandler handler = new CatalogHandler(context, param);
    		return handler.parseServerXml();
    	}catch(Exception ex) {
    		Log.d("DataService", ex.toString());
    	}
    	return null;
    }
    
    /**
     * get catalog list
     * @param catalogType
     * @return
     */
    @Deprecated
    public List<Catalog> getCatalogListByType(int catalogType) {
    	// Passes catalogType as the tree left id, which makes it behave the same as
    	// getCatalogListById.
    	return getCatalogList(catalogType, 1);
    }
    
    /**
     * get catalog list by id
     * @param treeleftid
     * @return
     */
    public List<Catalog> getCatalogListById(int treeleftid) {
    	return getCatalogList(treeleftid, 1);
    }
    
    public BoxPlay getBoxPlay(long vid, int ft) {
    	try {
    		// Passes ft to the constructor; unlike the geoid overload, no user type or geoid is
    		// set.
    		BoxPlayParam param = new BoxPlayParam(vid, ft);
    		BoxPlayHandler bh = new BoxPlayHandler(param);
    		return bh.parseServerXml();
    	}catch(Exception ex) {
    		Log.d("DataService", ex.toString());
    	}
    	return null;
    }
    
    public BoxPlay getBoxPlay(long vid, String geoid) {
    	try {
    		BoxPlayParam param = new BoxPlayParam(vid);
    		param.geoid = geoid;
    		
    		// VIP status is read from AccountPreferences on every call, so a change in account
    		// state affects the next request. It is sent as "1" for VIP and "0" otherwise.
    		param.userType = AccountPreferences.getVip(context) ? "1" : "0";
    		
    		BoxPlayHandler bh = new BoxPlayHandler(param);
    		return bh.parseServerXml();
    	}catch(Exception ex) {
    		Log.d("DataService", ex.toString());
    	}
    	return null;
    }

	/**
	 * play request with gslbversion=2
	 * @param vid
	 * @param vvid
	 * @param type
	 * @param geoid
     * @return
     */
	public BoxPlay getBoxPlay2(long vid, String vvid, String type, String geoid) {
		try {
			BoxPlayParam param = new BoxPlayParam(vid);
			// The same request as getBoxPlay(vid, geoid), plus gslbversion "2" and the vvid and
			// type fields.
			param.gslbversion = "2";
			param.vvid = vvid;
			param.type = type;
			param.geoid = geoid;

			param.userType = AccountPreferences.getVip(context) ? "1" : "0";

			BoxPlayHandler bh = new BoxPlayHandler(param);
			return bh.parseServerXml();
		}catch(Exception ex) {
			Log.d("DataService", ex.toString());
		}
		return null;
	}
    	
    public LiveList getLiveList(int count, int page) {
    	try {
    		// Failures are logged under the @getLiveList tag and give null.
    		LiveListParam param = new LiveListParam(count, page);
    		LiveListHandler lh = new LiveListHandler(context, param);
    		return lh.parseServerXml();
    	}catch(Exception ex) {
    		Log.d("@getLiveList", ex.toString());
    	}
    	return null;
    }
    
    public LiveList getLiveList(int count, int page,int type) {
    	try {
    		// The same request with type added. Here failures print a stack trace instead of being
    		// logged, and the method still returns null.
    		LiveListParam param = new LiveListParam(count, page,type);
    		LiveListHandler lh = new LiveListHandler(context, param);
    		return lh.parseServerXml();
    	}catch(Exception ex) {
			ex.printStackTrace();
    	}
    	return null;
    }
    
    public CMSLiveList getCMSLiveList(String pageId) {
    	try {
    		// Sends only the pageId; the overload below also passes a date. Errors are printed and
    		// give null.
    		CMSLiveList.Param param = new CMSLiveList.Param(pageId);
    		CMSLiveListHandler lh = new CMSLiveListHandler(context, param);
    		return lh.parseServerXml();
    	}catch(Exception ex) {
			ex.printStackTrace();
    	}
    	return null;
    }
    
    public CMSLiveList getCMSLiveList(String pageId, String date) {
    	try {
    		// Same as the pageId-only version, with the date added to the parameter object.
    		CMSLiveList.Param param = new CMSLiveList.Param(pageId, date);
    		CMSLiveListHandler lh = new CMSLiveListHandler(context, param);
    		return lh.parseServerXml();
    	}catch(Exception ex) {
			ex.printStackTrace();
    	}
    	return null;
    }
    
    public MtbuTVList getMtbuTVList(String date) {
    	try {
    		MtbuTVList.Param param = new MtbuTVList.Param(date);
    		// This handler takes no context, only the date parameter; errors are printed and give
    		// null.
    		MtbuLiveListHandler handler = new MtbuLiveListHandler(param);
    		return handler.parseServerXml();
    	}catch(Exception ex) {
			ex.printStackTrace();
    	}
    	return null;
    }
    
    public LiveParade getLiveParade(String id) {
    	try {
    		// Failures are logged under the @getLiveParade tag and give null.
    		LiveParade.Param param = new LiveParade.Param(id);
    		LiveParadeHandler lh = new LiveParadeHandler(context, param);
    		return lh.parseServerXml();
    	}catch(Exception ex) {
    		Log.d("@getLiveParade", ex.toString());
    	}
    	return null;
    }
    
    public LiveParade getLiveParade(String id,String date) {
    	try {
    		// The same request with a date added; failures print a stack trace instead of being
    		// logged.
    		LiveParade.Param param = new LiveParade.Param(id,date);
    		LiveParadeHandler lh = new LiveParadeHandler(context, param);
    		return lh.parseServerXml();
    	}catch(Exception ex) {
			ex.printStackTrace();
    	}
    	return null;
    }
    
	//微应用商店栏目
    public List<AppStore> getAppStoreList(){
    	// The handler is created outside the try, so only parsing errors are caught, and on such
    	// an error the method returns null.
    	AppStoreHandler handler = new AppStoreHandler(null);
		List<AppStore> list = null;
		try {
			list = handler.parseServerXml();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
    }
    
    //微应用商店升级栏目
    public List<AppStoreUpdateCatelog> getAppStoreUpdateCatelogList(){
    	// As in getAppStoreList, only exceptions from parseServerXml are caught; an exception from
    	// the constructor reaches the caller.
    	AppStoreHandlerUpdateCatelog handler = new AppStoreHandlerUpdateCatelog(null);
    	List<AppStoreUpdateCatelog> list = null;
		try {
			list = handler.parseServerXml();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list; 	
    }
    
    //微应用商店升级列表
    public List<AppStoreUpdate> getAppStoreUpdateList(String catalog){
    	AppStoreHandlerUpdate handler = new AppStoreHandlerUpdate(null);
    	// setPid also runs before the try, so an exception from it reaches the caller rather than
    	// producing null.
    	handler.setPid(catalog);
    	List<AppStoreUpdate> list = null;
		try {
			list = handler.parseServerXml();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list; 
    }
    
    //详细信息
    public List<RecommendItem> getRecommendItems(Context context, String video, String viewedVideoIds){
    	List<RecommendItem> recommendItems = null;
    	
    	try{
    		// Besides the two arguments, the Bundle carries fixed values: num "10", vip "1",
    		// caller "detail_page", with area and src left empty. uid comes from
    		// UUIDDatabaseHelper, looked up through the context argument rather than the stored
    		// field.
    		Bundle params = new Bundle();
        	params.putString("video", video);
        	params.putString("viewedVideoIds", viewedVideoIds);
        	params.putString("uid", UUIDDatabaseHelper.getInstance(context).getUUID());
        	params.putString("num", "10");
        	params.putString("area", "");
        	params.putString("vip", "1");
        	params.putString("src", "");
        	params.putString("caller", "detail_page");
    		RecommendItemHandler handler = new RecommendItemHandler(params);
    		recommendItems = handler.parseServerXml();
    	} catch (Exception ex) {
			ex.printStackTrace();
    	}
    	
    	return recommendItems;
    }
    
    public List<NoteItem> getMtbuMsg(String msgUrl){
    	List<NoteItem> notes = null;
    	
    	try {
    		// The message URL goes straight to the handler with no parameter object; errors are
    		// printed and give null.
    		NoteItemHandler handler = new NoteItemHandler(msgUrl, null);
        	notes = handler.parseServerXml();
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return notes;
    }
    
    public P2PStartType getP2PStartType(Context context,DataCommon.PLATFORM platform) throws IllegalArgumentException {
    	// Unlike most methods here, the handler receives the context argument rather than the
    	// stored one. Only IOException, ParserConfigurationException and SAXException are caught,
    	// and each gives null; unchecked exceptions, such as the declared
    	// IllegalArgumentException, reach the caller.
    	P2PStartTypeHandler handler = new P2PStartTypeHandler(null, context, platform);
    	P2PStartType p2PStartType = null;
    	try {
			p2PStartType =  handler.parseServerXml();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
    	
    	return p2PStartType;
    }
    
    //返回app的版本信息
    public static String getLocalVersionName(Context context){
		// Static, so it works without the singleton. A null context or an unknown package name
		// gives an empty string. Otherwise versionName is returned as read, which Android leaves
		// null when the package declares no version name.
		if(context == null){
			return "";
		}
		String versionName = "";

		String packageName = context.getPackageName();
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(packageName,0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.error(e.toString(), e);
		}
		return versionName;
	}
}
