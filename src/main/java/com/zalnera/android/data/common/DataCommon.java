/*
 * Builds the HTTP request URLs the app uses, from fixed hosts and from getters that join a host,
 * an endpoint name and the shared auth query fragment. For the EPG, search and cover endpoints,
 * the host is chosen on every call from the account's EPG open status, read through
 * AccountPreferences. The class also holds static query suffixes shared by all callers.
 * changePlatform records the target platform and rebuilds urlTail from the version, platform and
 * device parameters, and setDeviceTail builds the device part that goes into it.
 */
package com.zalnera.android.data.common;

import android.content.Context;

import com.zalnera.android.data.account.AccountPreferences;
import com.zalnera.android.data.model.AndroidDevice;

public class DataCommon {
	
	/**
	 * Query fragment placed right after '?' in the endpoint URLs built here; any later parameters
	 * are joined to it with '&'.
	 */
	public static final String AUTH = "auth=AUTH_KEY_PLACEHOLDER";
	
	/**
	 * Holds only the auth fragment, with no host or endpoint, so a caller must supply the rest of
	 * the URL.
	 */
	public static final String relevancePath = AUTH;
	
	public static final String boxPlayPath = "http://play.api.videoapp.example/boxplay.api?" + AUTH;

	public static final String domainAndroid = "http://android.api.videoapp.example";

	private static final String domainInnerEPG = "http://epg.inner.videoapp.example";

	private static final String domainInnerSearch = "http://so.inner.videoapp.example";

	private static final String domainInnerCover = "http://cover.inner.videoapp.example";

	private static final String domainApiEPG = "http://epg.api.videoapp.example";

	private static final String domainApiSearch = "http://so.api.videoapp.example";

	private static final String domainApiCover = "http://cover.api.videoapp.example";

	/**
	 * Reads the EPG open status from AccountPreferences on each call, so a changed status applies
	 * to the next URL built. A value above zero selects the inner host and zero or below selects
	 * the api host; the search and cover getters below apply the same test.
	 */
	private static String getDomainEPG(Context context) {

		return AccountPreferences.getEpgOpenStatus(context) > 0 ? domainInnerEPG : domainApiEPG;
	}

	private static String getDomainSearch(Context context) {

		return AccountPreferences.getEpgOpenStatus(context) > 0 ? domainInnerSearch : domainApiSearch;
	}

	private static String getDomainCover(Context context) {

		return AccountPreferences.getEpgOpenStatus(context) > 0 ? domainInnerCover : domainApiCover;
	}

	/**
	 * Each getter from here joins the chosen host, an endpoint name and the auth fragment. For
	 * example, with a status of 1 this yields the inner EPG host, then /list.api? and the auth
	 * fragment. Platform or device parameters appear only where a getter appends them itself.
	 */
	public static final String getBasePath(Context context) {

		return getDomainEPG(context) + "/list.api?" + AUTH;
	}

	public static final String getRecommandNavPath(Context context) {

		return getDomainEPG(context) + "/recommand_nav.api?" + AUTH;
	}

	public static final String getBaseRecommendNavPath(Context context) {

		return getDomainEPG(context) + "/recommand_list.api?" + AUTH;
	}

	public static final String getTagsPath(Context context) {

		// changePlatform(PLATFORM) must run first: platform starts null, and calling toString on
		// it would throw NullPointerException. getSearchHotKeywordsPath has the same requirement.
		return getDomainEPG(context) + "/tags.api?" + AUTH + "&platform=" + platform.toString();
	}

	public static final String getMultitagsPath(Context context) {

		return getDomainEPG(context) + "/multitags.api?" + AUTH;
	}

	public static final String getTypesPath(Context context) {

		return getDomainEPG(context) + "/types.api?" + AUTH;
	}

	public static final String getSearchHotKeywordsPath(Context context) {

		return getDomainSearch(context) + "/search_hot_keywords.api?" + AUTH + "&platform=" + platform.toString();
	}

	public static final String getBaseSearchPath(Context context) {

		return getDomainSearch(context) + "/search_smart.api?" + AUTH;
	}

	public static final String getStringSearchPath(Context context) {

		return getDomainSearch(context) + "/search.api?" + AUTH;
	}

	public static final String getChSearchPath(Context context) {

		return getDomainSearch(context) + "/search_ch.api?" + AUTH;
	}

	public static final String getChannelDetailInfoPath(Context context) {

		return getDomainEPG(context) + "/detail.api?" + AUTH;
	}

	public static final String getPySearchPath(Context context) {

		return getDomainSearch(context) + "/search_ch.api?" + AUTH;
	}

	public static final String getCoverNavPath(Context context) {

		return getDomainCover(context) + "/cover_image_recommand_nav.api?" + AUTH;
	}

	public static final String getCoverPath(Context context) {

		return getDomainCover(context) + "/cover_image_recommand_list.api?" + AUTH;
	}

	public static final String getCatalogPath(Context context) {

		return getDomainEPG(context) + "/treelefts.api?" + AUTH;
	}

	// 动画直播时间轴
	public static final String getLIVE_PARADE(Context context) {

		return getDomainEPG(context) + "/live-parade.api?" + AUTH;
	}

	// 依据时间轴来得到电视台的电视频道列表
	public static final String getLIVE_LIST_PATH(Context context) {

		return getDomainEPG(context) + "/live-list.api?" + AUTH;
	}
	
	public static final String getCMS_LIVE_LIST_PATH(Context context) {

		return getDomainEPG(context) + "/cms_live_list.api?" + AUTH;
	}
	
	
	//统计电视直播频道
	public static final String getMtbu_TV_LIST_PATH() {

		// Unlike the getters above, this one ignores the account status and adds no auth fragment.
		return domainAppAplus + "/mtbu_tvlist";
	}

	// 后台平台类型
	public static PLATFORM platform;

	/**
	 * urlVersion is computed from this once, at class initialization, so changing sdkVer later
	 * does not change urlVersion.
	 */
	public static int sdkVer = 2;

	public static String urlVersion = "&ver=" + sdkVer;

	/**
	 * Shared query suffix that starts as just the version; each changePlatform call replaces it
	 * rather than adding to it.
	 */
	public static String urlTail = urlVersion;

	/**
	 * Device capability parameters, null until a setDeviceTail overload runs. It is copied into
	 * urlTail only when changePlatform runs, so set it before choosing the platform.
	 */
	public static String deviceTail;

	/**
	 * Rebuilds urlTail from urlVersion each time, so repeated calls do not stack parameters. For
	 * example, with sdkVer 2 and newPlatform "apad", urlTail becomes "&ver=2&platform=apad",
	 * followed by deviceTail if one is set. A null or empty name drops the platform parameter.
	 */
	private static void changePlatform(String newPlatform) {

		if (null != newPlatform && newPlatform.length() > 0) {
			urlTail = urlVersion + "&platform=" + newPlatform;
		} else {
			urlTail = urlVersion;
		}

		if (deviceTail != null) {
			urlTail += deviceTail;
		}
	}

	public static String getDeviceTail() {

		return deviceTail;
	}

	/**
	 * Stores the value as given. A null value makes changePlatform leave the device part out, and
	 * urlTail is not rebuilt here.
	 */
	public static void setDeviceTail(String deviceTail) {

		DataCommon.deviceTail = deviceTail;
	}

	/**
	 * Needs a non-null device. It resets deviceTail to an empty string and then appends one
	 * parameter per set limit, skipping numbers of zero or below and null or empty strings. For
	 * example, a maximum bitrate of 1500 and a maximum width of 1280, with all else unset, gives
	 * "&bitrate-max=1500&w-max=1280". urlTail is not touched, so call changePlatform afterwards.
	 */
	public static void setDeviceTail(AndroidDevice device) {

		deviceTail = "";
		if (device.getBitrate_min() > 0) {
			deviceTail += "&bitrate-min=";
			deviceTail += device.getBitrate_min();
		}
		if (device.getBitrate_max() > 0) {
			deviceTail += "&bitrate-max=";
			deviceTail += device.getBitrate_max();
		}
		if (device.getWidth_min() > 0) {
			deviceTail += "&w-min=";
			deviceTail += device.getWidth_min();
		}
		if (device.getWidth_max() > 0) {
			deviceTail += "&w-max=";
			deviceTail += device.getWidth_max();
		}
		if (device.getHeight_min() > 0) {
			deviceTail += "&h-min=";
			deviceTail += device.getHeight_min();
		}
		if (device.getHeight_max() > 0) {
			deviceTail += "&h-max=";
			deviceTail += device.getHeight_max();
		}
		if (device.getLevel_min() > 0) {
			deviceTail += "&min_level=";
			deviceTail += device.getLevel_min();
		}
		if (device.getLevel_max() > 0) {
			deviceTail += "&max_level=";
			deviceTail += device.getLevel_max();
		}
		if (device.getMp4_profile() != null && device.getMp4_profile().length() > 0) {
			deviceTail += "&profile=";
			deviceTail += device.getMp4_profile();
		}
		if (device.getMp4_type() != null && device.getMp4_type().length() > 0) {
			deviceTail += "&mp4type=";
			deviceTail += device.getMp4_type();
		}
	}

	/**
	 * Records pf as the shared platform, which the getters that add a platform parameter use. It
	 * then rebuilds urlTail with the platform's server name from toString. A null pf throws
	 * NullPointerException at toString, and the switch below does nothing for any case.
	 */
	public static void changePlatform(PLATFORM pf) {

		platform = pf;
		changePlatform(pf.toString());
		switch (pf) {
		case ANDROID_PHONE: {
			break;
		}
		case ANDROID_PAD: {
			break;
		}
		case ANDROID_TV: {
			break;
		}
		case IPHONE3: {
			break;
		}
		case IPAD: {
			break;
		}
		}
	}

	public static String getAppStoreCatelog(PLATFORM pf, String... params) {

		// IPHONE3 is sent as ANDROID_PHONE, so the query carries platform=android; any other
		// platform passes through under its own server name.
		pf = pf.compareTo(PLATFORM.IPHONE3) == 0 ? PLATFORM.ANDROID_PHONE : pf;
		return NEW_APP_STORE_CATELOG + AUTH + "&platform=" + pf.toString();
	}

	public static String getAppStoreBundled(String catalogId, PLATFORM pf, String... params) {

		pf = pf.compareTo(PLATFORM.IPHONE3) == 0 ? PLATFORM.ANDROID_PHONE : pf;
		// This local name hides the static urlTail. The URL is built only from auth, the catalog
		// id and the platform, with no version or device parameters.
		final String urlTail = AUTH + "&pid=" + catalogId + "&platform=" + pf.toString();
		return NEW_APP_STORE_BUNDLED + urlTail;
	}

	private final static String NEW_APP_STORE_CATELOG = "http://bundle.streamapp.example/catalogs.ashx?";
	private final static String NEW_APP_STORE_BUNDLED = "http://bundle.streamapp.example/bundled.ashx?";
	public static final String APP_STORE_URL = "http://app.aplus.videoapp.example/mtbu/android/";
	public final static String RECOMMEND_APP_DETAIL_URL = "http://bundle.streamapp.example/info.ashx?";

	/**
	 * 平台类型, 按照设备和屏幕尺寸做了区分
	 */
	public enum PLATFORM {
		ANDROID_PHONE, // ANDROID 手机
		ANDROID_TV, // ANDROID TV
		ANDROID_PAD, // ANDROID PAD
		IPHONE1, // iPod Touch1
		IPHONE2, // iPod Touch2
		IPHONE3, // 3 Generation
		IPHONE4, // 4 Generation
		IPAD, // IPAD
		PPBOX, // 平民TV
		SILVERLIGHT; // SILVERLIGHT

		/**
		 * Maps each constant to the platform name used in queries, which differs from name(), so
		 * valueOf cannot parse these strings. PPBOX and ANDROID_TV both map to "stb", so the
		 * mapping cannot be reversed uniquely.
		 */
		@Override
		public String toString() {

			String retval = "";
			switch (this) {
			case PPBOX: {
				retval = "stb";
				break;
			}
			case ANDROID_PAD: {
				retval = "apad";
				break;
			}
			case ANDROID_TV: {
				retval = "stb";
				break;
			}
			case ANDROID_PHONE: {
				retval = "android";
				break;
			}
			case IPAD: {
				retval = "ipad";
				break;
			}
			case IPHONE4: {
				retval = "iphone4";
				break;
			}
			case IPHONE3: {
				retval = "iphone3";
				break;
			}
			case IPHONE2: {
				retval = "iphone2";
				break;
			}
			case IPHONE1: {
				retval = "iphone1";
				break;
			}
			case SILVERLIGHT: {
				retval = "silverlight";
				break;
			}
			// Reached only by a constant that has no case. The empty name would make
			// changePlatform leave out the platform parameter.
			default:
				retval = "";
			}
			return retval;
		}
	}

	public static final String domainAppAplus = "http://app.aplus.videoapp.example";

	public static final String HOST_PORT = "80";
	public static final String LOGIN_DOMAIN = "http://api.passport.videoapp.example/ClientXMLLoginV2.do";
	public static final String REGISTER_DOMAIN = "http://api.passport.videoapp.example/HFormReg.do";
	public static final String PASSPORT_DOMAIN = "http://api.passport.videoapp.example";

	public final static String BUY_URL = "http://api.vip.videoapp.example/android/alipay/createorder";
	// 修改用户的pe信息
	public final static String peURL = "http://passport2.streamapp.example/StorePEInfo.do";

	public final static String ALIPAY_URL = "http://api.vip.videoapp.example/android/alipay/createorder";

	/** A fixed address: the setting zalnera.uppay.url points it elsewhere (the tests: at this machine). */
	public final static String UPPAY_URL = System.getProperty("zalnera.uppay.url",
			"http://192.168.31.3:8080/vipweb/android/alipay/createorder");

	public static final String LOG_REPORT = "http://log.logservice.example/upload/up.php?";

	/** 手机短信验证码 */
	public static final String UNICON_GETNUMBER = "http://www.smsgateway.example/net/";

	public static final String AD_INFO_BASE_URL = "http://de.as.videoapp.example/ikandelivery/ipadad";

	/** 开启是否显示视频投影流 **/
	public final static boolean enableVisualChannel = false;

	/** pad 热门搜索，精彩推荐 */
	public static final String SEARCH_TIPS_URL = "http://searchapi.videoapp.example/query/t";
	public static final String MTBU_MSG_APAD_URL = "http://app.aplus.videoapp.example/mtbu_msg/apad";

	/** bigpipe 服务 */
	public static final String SYNC_POST_URL = "http://sync.videoapp.example/v2/post/";
	public static final String SYNC_GET_URL = "http://sync.videoapp.example/v2/get/";

	/** bigpipe 精彩推荐 */
	public static final String RECOMMEND_URL = "http://recommend.videoapp.example/api/1.0/recommend";
	public static final String MTBU_MSG_APHONE_URL = "http://app.aplus.videoapp.example/mtbu_msg/aphone";

	/** P2P开关, cnf配置, app反馈 */
	public static final String P2P_FEEDBACK_AND_START_HOST = "http://cptb.mtbu.videoapp.example/cptb";
	/**
	 * Built from the host above at class initialization: that host followed by /cptbCheck.jsp.
	 */
	public final static String P2P_START_TYPE_URL = P2P_FEEDBACK_AND_START_HOST + "/cptbCheck.jsp";
}
