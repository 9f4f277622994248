/*
 * Keeps app settings from two sources: a private SharedPreferences file for values the app writes
 * itself, and a JSON document that downloadConfig fetches and saves to app-private storage.
 * Preference getters and setters all open the same preferences file; on any exception they log it
 * and delete the key through remove, so the next read gets the getter's default. Each JSON-backed
 * getter calls getGlobalConfig, which reads the whole file again, then parses it and walks from
 * the root to an optional nested object. A missing file, empty content, absent key or parse error
 * leaves that getter's hard-coded default, so until a download succeeds they all return defaults.
 */
package com.zalnera.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalnera.android.data.DataService;
import com.zalnera.android.data.database.UUIDDatabaseHelper;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 配置类
 * 
 */
public final class ConfigUtil {
    /**
     * Keys from here to P2P_PLAYMODE name entries in the preferences file; renaming one makes
     * values already stored under the old name unreachable.
     */
    private static final String SETTINGS_3G_NO_IMAGE = "SETTINGS_3G_NO_IMAGE";// 设置
    // 3G网络不加载图片
    private static final String P2P_LEVEL = "p2p_level";

    private static final String START_TIME = "start_time";

    private static final String PLAY_TIME = "play_time";

    private static final String PLAY_FIRST = "play_first";

    private static final String GEOID = "geoid";
    private static final String EXPASSPORT = "expassport";

    private static final String PLAYER_SOFTWARE_DECODE = "player_software_decode";

    private static final String PP_PLAYER = "player";

    private static final String P2P_PLAYMODE = "p2p_playmode";

    /**
     * Preferences file opened by every preference accessor and by remove; changing it leaves all
     * earlier stored values behind in the old file.
     */
    private static final String SHARED_PREFERENCE_NAME = "config";
    /**
     * Values stored as strings under P2P_PLAYMODE; the one-argument getP2PPlaymode falls back to
     * PLAYMODE_CDN, "0", when nothing is stored.
     */
    public static final String PLAYMODE_CDN = "0";
    public static final String PLAYMODE_OUR = "1";
    public static final String PLAYMODE_RTSP_ES = "2";
    public static final String PLAYMODE_HTTP_M3U8 = "3";
    public static final String PLAYMODE_HTTP_MP4 = "4";
    public static final String PLAYMODE_SOFTDECODE_M3U8 = "5";
    public static final int SDK_MODE_CLOSE = 0;
    public static final int SDK_MODE_OPEN = 1;

    
    /**
     * Values getExitType is meant to return; it hands back whatever int the config holds under
     * close_Feature without checking it is one of these, and EXIT_DIRECTLY when there is none.
     */
    public static final int EXIT_DIRECTLY = 0;
    public static final int EXIT_CHECK_UPDATE = 1;
    public static final int EXIT_AD_UPDATE = 2;
    
    public static final int CATEGORY_DIMENSION_CMS = 0;// 频道分类 , 由CMS进行延展
    public static final int CATEGORY_DIMENSION_LOCAL = 1;// 本地进行延展
    
    /**
     * Strings stored under p2p_level; getP2PLevel returns LEVEL_HIGHPROFILE, "2", when no level
     * has been stored or the read fails.
     */
    public static final String LEVEL_BASELINE = "1";
    public static final String LEVEL_HIGHPROFILE = "2";

    /**
     * 重置开始时间，播放时间，首播标识
     * 
     * @param context
     */
    public static void reset(Context context) {
        // elapsedRealtime counts milliseconds since boot, so the stored start time can only be
        // compared with clock readings taken in the same boot.
        setStartTime(context, SystemClock.elapsedRealtime());
        setPlayTime(context, 0);
        // Putting a null string into a SharedPreferences editor removes the key, so getPlayFirst
        // returns null after a reset.
        setPlayFirst(context, null);
    }

    /**
     * commit writes to disk before returning; if anything throws, the key is removed so
     * is3GNoImage falls back to false rather than a half-known state.
     */
    public static void set3GNoImage(Context context, boolean yes) {
        try {
            SharedPreferences sp = context.getSharedPreferences( //
                    SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
            Editor e = sp.edit();
            e.putBoolean(SETTINGS_3G_NO_IMAGE, yes);
            e.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            remove(context, SETTINGS_3G_NO_IMAGE);
        }
    }

    /**
     * Returns false when the flag was never set or the read throws; a value stored under the same
     * key with another type throws ClassCastException and is then removed.
     */
    public static boolean is3GNoImage(Context context) {
        boolean noImage = false;

        try {
            SharedPreferences sp = context.getSharedPreferences( //
                    SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
            noImage = sp.getBoolean(SETTINGS_3G_NO_IMAGE, false);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            remove(context, SETTINGS_3G_NO_IMAGE);
        }
        return noImage;
    }

    /**
     * Stored as an int although getPPPlayer returns a boolean; only the value 1 is read back as
     * true.
     */
    public static void setPPPlayer(Context context, int ppPlayer) {

        try {
            SharedPreferences sp = context.getSharedPreferences( //
                    SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
            Editor e = sp.edit();
            e.putInt(PP_PLAYER, ppPlayer);
            e.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            remove(context, PP_PLAYER);
        }
    }

    /**
     * True only when the stored int is exactly 1; an absent key reads as 0, and any other number,
     * such as 2, also yields false.
     */
    public static boolean getPPPlayer(Context context) {
        boolean isSoftDecode = false;

        try {
            SharedPreferences sp = context.getSharedPreferences( //
                    SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
            isSoftDecode = sp.getInt(PP_PLAYER, 0) == 1;
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            remove(context, PP_PLAYER);
        }

        return isSoftDecode;
    }

    /**
     * Null means no value stored, either never set or cleared by reset, which stores null.
     */
    public static String getPlayFirst(Context context) {
        String playFirst = null;

        try {
            SharedPreferences sp = context.getSharedPreferences( //
                    SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
            playFirst = sp.getString(PLAY_FIRST, null);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            remove(context, PLAY_FIRST);
        }

        return playFirst;
    }

    public static void setPlayFirst(Context context, String playFirst) {
        try {
            SharedPreferences sp = context.getSharedPreferences( //
                    SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
            Editor e = sp.edit();
            e.putString(PLAY_FIRST, playFirst);
            e.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            remove(context, PLAY_FIRST);
        }
    }

    /**
     * The geoid is kept verbatim; storing null clears it, after which getGeoid returns null.
     */
    public static void setGeoid(Context context, String geoid) {
        try {
            SharedPreferences sp = context.getSharedPreferences( //
                    SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
            Editor e = sp.edit();
            e.putString(GEOID, geoid);
            e.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            remove(context, GEOID);
        }
    }

    public static String getGeoid(Context context) {
        String geoid = null;

        try {
            SharedPreferences sp = context.getSharedPreferences( //
                    SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
            geoid = sp.getString(GEOID, null);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            remove(context, GEOID);
        }

        return geoid;
    }

    /**
     * Starts from LEVEL_HIGHPROFILE so the same default is returned when the key is absent and
     * when reading throws.
     */
    public static String getP2PLevel(Context context) {
        String level = LEVEL_HIGHPROFILE;

        try {
            SharedPreferences sp = context.getSharedPreferences( //
                    SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
            level = sp.getString(P2P_LEVEL, LEVEL_HIGHPROFILE);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            remove(context, P2P_LEVEL);
        }
        return level;
    }

    public static void setP2PLevel(Context context, String level) {
        try {
            SharedPreferences sp = context.getSharedPreferences( //
                    SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
            Editor e = sp.edit();
            e.putString(P2P_LEVEL, level);
            e.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            remove(context, P2P_LEVEL);
        }
    }

    /**
     * The parameter doubles as default and result: if the read throws, the key is removed and the
     * caller's own default comes back unchanged.
     */
    public static String getP2PPlaymode(Context context, String PlayMode) {
        try {
            SharedPreferences sp = context.getSharedPreferences( //
                    SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
            PlayMode = sp.getString(P2P_PLAYMODE, PlayMode);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            remove(context, P2P_PLAYMODE);
        }
        return PlayMode;
    }

    /**
     * Equivalent to asking with PLAYMODE_CDN as the default.
     */
    public static String getP2PPlaymode(Context context) {
        return getP2PPlaymode(context, PLAYMODE_CDN);
    }

    public static void setP2PPlaymode(Context context, String PlayMode) {
        try {
            SharedPreferences sp = context.getSharedPreferences( //
                    SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
            Editor e = sp.edit();
            e.putString(P2P_PLAYMODE, PlayMode);
            e.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            remove(context, P2P_PLAYMODE);
        }
    }

    /**
     * -1 means no start time was ever stored or the read failed; reset stores elapsedRealtime
     * here.
     */
    public static long getStartTime(Context context) {
        long startTime = -1;

        try {
            SharedPreferences sp = context.getSharedPreferences( //
                    SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
            startTime = sp.getLong(START_TIME, -1);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            remove(context, START_TIME);
        }

        return startTime;

    }

    public static void setStartTime(Context context, long startTime) {
        try {
            SharedPreferences sp = context.getSharedPreferences( //
                    SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
            Editor e = sp.edit();
            e.putLong(START_TIME, startTime);
            e.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            remove(context, START_TIME);
        }
    }

    /**
     * -1 marks a value never stored, which keeps it apart from the 0 that reset writes.
     */
    public static long getPlayTime(Context context) {
        long playTime = -1;

        try {
            SharedPreferences sp = context.getSharedPreferences( //
                    SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
            playTime = sp.getLong(PLAY_TIME, -1);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            remove(context, PLAY_TIME);
        }

        return playTime;

    }

    public static void setPlayTime(Context context, long playTime) {
        try {

            SharedPreferences sp = context.getSharedPreferences( //
                    SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
            Editor e = sp.edit();
            e.putLong(PLAY_TIME, playTime);
            e.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            remove(context, PLAY_TIME);
        }
    }

    /**
     * Same pattern as getP2PPlaymode: the caller's default is returned when the key is absent or
     * the read throws.
     */
    public static String getPlayerSoftwareDecode(Context context,
            String SoftwareDecode) {
        try {
            SharedPreferences sp = context.getSharedPreferences( //
                    SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SoftwareDecode = sp.getString(PLAYER_SOFTWARE_DECODE,
                    SoftwareDecode);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            remove(context, PLAYER_SOFTWARE_DECODE);
        }
        return SoftwareDecode;
    }

    public static void setPlayerSoftwareDecode(Context context,
            String SoftwareDecode) {
        try {
            SharedPreferences sp = context.getSharedPreferences( //
                    SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
            Editor e = sp.edit();
            e.putString(PLAYER_SOFTWARE_DECODE, SoftwareDecode);
            e.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            remove(context, PLAYER_SOFTWARE_DECODE);
        }
    }

    /**
     * Recovery step shared by every preference accessor; clearing the key lets the next read
     * return its default, for example after a value of the wrong type was stored. A failure here
     * is only logged, with no retry.
     */
    private static void remove(Context context, String key) {
        try {
            SharedPreferences sp = context.getSharedPreferences( //
                    SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
            Editor e = sp.edit();
            e.remove(key);
            e.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
    }
    /**
     * Per the getOnlinePeriod doc this is in minutes; used when the config has no online_period
     * entry.
     */
    private static final int DEFAULT_ONLINE_PERIOD = 5;
    private static final int DEFAUlT_HTTP_TIMEOUT_DURATION = 5;
    private static final String GLOBAL_CONFIG_FILENAME = "globalConfig.txt";
    private static final String UMENG = "umeng";
    private static final String ALLOW_CHINAUNICOM_3G = "allow_chinaunicom_3g";
    private static final String PUSH_PERIOD = "push_period";
    private static final String LOCALFULLPLAYER = "localFullPlayer";
    /**
     * Values expected under localFullPlayer, though getLocalFullPlayer returns any int the config
     * holds.
     */
    public static final int LOCALFULLPLAYER_TRUE = 1;
    public static final int LOCALFULLPLAYER_FALSE = 0;
    private static final String DMC_STATUS = "dmc_status";
    private static final String LIVE_RECOMMEND_INTERFACE = "live_recommend_interface";
   
    private static final String HTTP_TIMEOUT_DURATION = "http_timeout";

    /**
     * Expected values under dmc_status; getDMCStatus falls back to DMC_STATUS_LOGIN, 2, when the
     * config has no entry.
     */
    public static final int DMC_STATUS_DISABLE = 0;
    public static final int DMC_STATUS_ENABLE = 1;
    public static final int DMC_STATUS_LOGIN = 2;
    public static final int DMC_STATUS_VIP = 3;
    private static final String DOWNLOAD_P2P = "download_p2p";
    private static final String EXIT_TYPE = "close_Feature";

    // app recommend之前的配置
    private static final String APP_RECOMMEND_ENABLED = "app_recommend_enabled";

    private static final String PUSH_ENABLE = "push_enable";
    /**
     * Returned by getMobliePhone and getMoblieSms when the config has no mobile_phone or
     * mobile_sms entry.
     */
    private static final String DEFAULT_MOBILE_PHONE = "106900000000";
    private static final String DEFAULT_MOBILE_SMS = "pptvbd";
    private static final String MOBILE_PHONE = "mobile_phone";
    private static final String MOBILE_SMS = "mobile_sms";
    private static final String ONLINE_PERIOD = "online_period";
    private static final String NETMODE = "netmode";
    private static final String THREEG_NETMODE = "3gnetmode";
    private static final String P2P_DURATION = "Duration";
    private static final String TO_MP4 = "Tomp4";
    private static final String NETWORK = "network";
    private static final String P2P = "p2p";

    /**
     * Blocking network call that sends device and app details as query parameters and, on a
     * non-empty reply, replaces the saved config file with it. The reply is not checked as JSON;
     * an invalid body is still saved, and every JSON getter then falls back to its default.
     */
    public static void downloadConfig(Context cx, String url,
            String platFormType, String channel) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("deviceid",
                    UUIDDatabaseHelper.getInstance(cx).getUUID());
            // Joins three device fields with "|", for instance a manufacturer, model and device
            // code give "M|X|D".
            bundle.putString("devicetype", Build.MANUFACTURER + "|"
                    + Build.MODEL + "|" + Build.DEVICE);
            bundle.putString("osv", Build.VERSION.RELEASE);
            bundle.putString("sv", DataService.getLocalVersionName(cx));
            bundle.putString("platform", platFormType);
            bundle.putString("channel", channel);
            String str = HttpUtils.httpGet(url,
                    HttpUtils.generateQuery(bundle), 10000);
            // An empty or null reply keeps the previous file, so a failed download never wipes a
            // working config.
            if (!TextUtils.isEmpty(str)) {
                // MODE_PRIVATE truncates the existing file, so the new reply fully replaces the
                // old content rather than being appended.
                FileOutputStream fos = cx.openFileOutput(GLOBAL_CONFIG_FILENAME,
                        Context.MODE_PRIVATE);
                try {
                    // getBytes uses the platform default charset, which on Android is UTF-8.
                    fos.write(str.getBytes());
                } finally {
                    // Closing in finally releases the file even when write throws; that exception
                    // then reaches the catch below.
                    fos.close();
                }
            }
        } catch (Exception e) {
            // Every failure, network or file, is only logged; the caller gets no result and cannot
            // tell success from failure.
            LogUtils.error("e.getMessage:" + e.getMessage());
        }
    }

    /**
     * Returns null before the first successful download, since the file does not exist yet, and
     * also when reading fails; callers treat null and empty text alike through TextUtils.isEmpty.
     */
    private static String getGlobalConfig(Context cx) {
        String str = null;
        try {
            str = HttpUtils.read(cx.openFileInput(GLOBAL_CONFIG_FILENAME));
        } catch (FileNotFoundException e) {
            // Nothing downloaded yet.
        } catch (IOException e) {
            LogUtils.error(e.toString(), e);
        }
        return str;
    }

    /**
     * 是否开启运营商下强制收看模式
     * 
     * @param cx
     */

    public static boolean isAllowMobileNetwork(Context cx) {
        // Mobile viewing is allowed unless the config says otherwise; for example
        // {"network":{"allow_chinaunicom_3g":false}} returns false, and any other shape returns
        // true.
        boolean isAllow = true;
        try {
            String str = getGlobalConfig(cx);
            if (!TextUtils.isEmpty(str)) {
                JSONObject rootNode = new JSONObject(str);
                // The has checks keep an absent node from throwing; a node that is present but not
                // an object, or a value that can't be read as a boolean, throws and leaves the
                // default.
                if (rootNode.has(NETWORK)) {
                    JSONObject node = rootNode.getJSONObject(NETWORK);
                    if (node.has(ALLOW_CHINAUNICOM_3G)) {
                        isAllow = node.getBoolean(ALLOW_CHINAUNICOM_3G);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return isAllow;
    }

    /**
     * 推送是否开启
     * 
     * @param cx
     * @return
     */
    public static boolean isPushOpen(Context cx) {
        // Push stays off unless the config's root has push_enable set true.
        boolean isOpen = false;
        try {
            String str = getGlobalConfig(cx);
            if (!TextUtils.isEmpty(str)) {
                JSONObject rootNode = new JSONObject(str);
                if (rootNode.has(PUSH_ENABLE)) {
                    isOpen = rootNode.getBoolean(PUSH_ENABLE);
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return isOpen;
    }

    public static int getPushPeriod(Context cx) {
        // Used whenever push_period is absent, not an int, or the config can't be read.
        int period = 60;
        try {
            String str = getGlobalConfig(cx);
            if (!TextUtils.isEmpty(str)) {
                JSONObject rootNode = new JSONObject(str);
                if (rootNode.has(PUSH_PERIOD)) {
                    period = rootNode.getInt(PUSH_PERIOD);
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return period;
    }

    /**
     * 是否保存播放程序到本地
     * 
     * @param cx
     */
    public static int getLocalFullPlayer(Context cx) {
        // Defaults to LOCALFULLPLAYER_TRUE; whatever int the config holds is returned as is, not
        // limited to the two constants.
        int isOpen = LOCALFULLPLAYER_TRUE;
        try {
            String str = getGlobalConfig(cx);
            if (!TextUtils.isEmpty(str)) {
                JSONObject rootNode = new JSONObject(str);
                if (rootNode.has(LOCALFULLPLAYER)) {
                    isOpen = rootNode.getInt(LOCALFULLPLAYER);
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return isOpen;
    }

    /**
     * 投屏方式
     * 
     * @return
     */

    public static int getDMCStatus(Context cx) {
        // DMC_STATUS_LOGIN is the fallback when no config has been downloaded or dmc_status is
        // missing.
        int status = DMC_STATUS_LOGIN;
        try {
            String str = getGlobalConfig(cx);
            if (!TextUtils.isEmpty(str)) {
                JSONObject rootNode = new JSONObject(str);
                if (rootNode.has(DMC_STATUS)) {
                    status = rootNode.getInt(DMC_STATUS);
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return status;

    }

    /**
     * Reads p2p.netmode, so {"p2p":{"netmode":2}} gives 2; 0 when either level is missing.
     */
    public static int getP2pNetMode(Context cx) {
        int mode = 0;
        try {
            String str = getGlobalConfig(cx);
            if (!TextUtils.isEmpty(str)) {
                JSONObject rootNode = new JSONObject(str);
                if (rootNode.has(P2P)) {
                    JSONObject node = rootNode.getJSONObject(P2P);
                    if (node.has(NETMODE)) {
                        mode = node.getInt(NETMODE);
                    }

                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return mode;
    }

    /**
     * Same lookup as getP2pNetMode but for p2p.3gnetmode, also defaulting to 0.
     */
    public static int get3GP2pNetMode(Context cx) {
        int mode = 0;
        try {
            String str = getGlobalConfig(cx);
            if (!TextUtils.isEmpty(str)) {
                JSONObject rootNode = new JSONObject(str);
                if (rootNode.has(P2P)) {
                    JSONObject node = rootNode.getJSONObject(P2P);
                    if (node.has(THREEG_NETMODE)) {
                        mode = node.getInt(THREEG_NETMODE);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return mode;
    }

    /**
     * 离线时间
     * 
     * @param cx
     * @return
     */
    public static int getDuration(Context cx) {
        // Fallback of 300 when p2p.Duration is absent; the key's capital D must match the config
        // exactly.
        int d = 300;
        try {
            String str = getGlobalConfig(cx);
            if (!TextUtils.isEmpty(str)) {
                JSONObject rootNode = new JSONObject(str);
                if (rootNode.has(P2P)) {
                    JSONObject node = rootNode.getJSONObject(P2P);
                    if (node.has(P2P_DURATION)) {
                        d = node.getInt(P2P_DURATION);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return d;
    }

    /**
     * 转mp4开关
     * 
     * @param cx
     * @return
     */
    public static String getTomp4(Context cx) {
        // Empty string when absent; getString converts a non-string value to text, so
        // {"p2p":{"Tomp4":1}} returns "1".
        String d = "";
        try {
            String str = getGlobalConfig(cx);
            if (!TextUtils.isEmpty(str)) {
                JSONObject rootNode = new JSONObject(str);
                if (rootNode.has(P2P)) {
                    JSONObject node = rootNode.getJSONObject(P2P);
                    if (node.has(TO_MP4)) {
                        d = node.getString(TO_MP4);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return d;
    }

    /**
     * Defaults to 1 when live_recommend_interface is absent or unreadable.
     */
    public static int getLiveRecommendInterface(Context cx) {
        int type = 1;
        try {
            String str = getGlobalConfig(cx);
            if (!TextUtils.isEmpty(str)) {
                JSONObject rootNode = new JSONObject(str);
                if (rootNode.has(LIVE_RECOMMEND_INTERFACE)) {
                    type = rootNode.getInt(LIVE_RECOMMEND_INTERFACE);
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return type;
    }

    /**
     * Defaults to 0 when download_p2p is absent or unreadable.
     */
    public static int getP2PDownload(Context cx) {
        int type = 0;
        try {
            String str = getGlobalConfig(cx);
            if (!TextUtils.isEmpty(str)) {
                JSONObject rootNode = new JSONObject(str);
                if (rootNode.has(DOWNLOAD_P2P)) {
                    type = rootNode.getInt(DOWNLOAD_P2P);
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return type;
    }

    /**
     * 播放地址容灾备份
     * */
    public static String getPlayFailover(Context cx) {
        // Reads failover.play; null when no config, node or entry exists, so callers must handle a
        // null URL.
        String url = null;
        try {
            String str = getGlobalConfig(cx);
            if (!TextUtils.isEmpty(str)) {
                JSONObject rootNode = new JSONObject(str);
                if (rootNode.has("failover")) {
                    JSONObject playNode = rootNode.getJSONObject("failover");
                    if (playNode.has("play")) {
                        url = playNode.getString("play");
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return url;
    }

    /**
     * Returns 0 without consulting the config or the context.
     */
    public static int getTVDefaultFt(Context cx) {
        return 0;
    }

    /**
     * getString converts a numeric mobile_phone value to its text form.
     */
    public static String getMobliePhone(Context cx) {
        String phone = DEFAULT_MOBILE_PHONE;
        try {
            String str = getGlobalConfig(cx);
            if (!TextUtils.isEmpty(str)) {
                JSONObject rootNode = new JSONObject(str);
                if (rootNode.has(MOBILE_PHONE)) {
                    phone = rootNode.getString(MOBILE_PHONE);
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return phone;
    }

    public static String getMoblieSms(Context cx) {
        String sms = DEFAULT_MOBILE_SMS;
        try {
            String str = getGlobalConfig(cx);
            if (!TextUtils.isEmpty(str)) {
                JSONObject rootNode = new JSONObject(str);
                if (rootNode.has(MOBILE_SMS)) {
                    sms = rootNode.getString(MOBILE_SMS);
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return sms;
    }

    /**
     * 是否屏蔽passport功能
     * 
     * @param context
     * @param isOpen
     */
    public static void setExpassport(Context context, int isOpen) {
        // Stores the int as given; isExpassport treats only 1 as enabled.
        try {
            SharedPreferences sp = context.getSharedPreferences( //
                    SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
            Editor e = sp.edit();
            e.putInt(EXPASSPORT, isOpen);
            e.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            remove(context, EXPASSPORT);
        }

    }

    /**
     * 默认开启passport
     * 
     * @param context
     * @return
     */
    public static boolean isExpassport(Context context) {
        // An absent key reads as 1, so this is true until something else is stored; after
        // setExpassport(context, 0) it returns false.
        boolean isOpen = true;

        try {
            SharedPreferences sp = context.getSharedPreferences( //
                    SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
            isOpen = sp.getInt(EXPASSPORT, 1) == 1;
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            remove(context, EXPASSPORT);
        }

        return isOpen;

    }

    /**
     * Returns false without consulting the config.
     */
    public static boolean isUmengOpen(Context cx) {
        return false;
    }

    /**
     * 心跳间隔
     * 
     * @param cx
     * @return 分钟
     */
    public static int getOnlinePeriod(Context cx) {
        // DEFAULT_ONLINE_PERIOD, 5 minutes, applies when online_period is missing or unreadable.
        int period = DEFAULT_ONLINE_PERIOD;
        try {
            String str = getGlobalConfig(cx);
            if (!TextUtils.isEmpty(str)) {
                JSONObject rootNode = new JSONObject(str);
                if (rootNode.has(ONLINE_PERIOD)) {
                    period = rootNode.getInt(ONLINE_PERIOD);
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return period;
    }

    /**
     * Returns the fixed default without reading the config.
     */
    public static int getHttpTimeout(Context cx) {
        return DEFAUlT_HTTP_TIMEOUT_DURATION;
    }

    /**
     * 新增app recommend字段
     * 
     * @param cx
     * @return
     */
    public static boolean isAppRencommendEnabled(Context cx) {
        // Always returns false without reading the config.
        return false;// 默认不打开
    }

    /**
     * Scans the app_recommend array and takes the url of the first entry whose id equals the
     * argument; for [{"id":3,"url":"u"}] and id 3 it returns "u". Entries without an id are
     * skipped. A matching entry without url, or an element that is not an object, throws, ending
     * the scan and returning null.
     */
    public static String getAppRecommendUrl(Context cx, int appRecommendId) {
        String url = null;
        try {
            String str = getGlobalConfig(cx);
            if (!TextUtils.isEmpty(str)) {
                JSONObject rootNode = new JSONObject(str);
                if (rootNode.has("app_recommend")) {
                    JSONArray nodes = rootNode.getJSONArray("app_recommend");
                    int size = nodes.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject node = nodes.getJSONObject(i);
                        if (node.has("id")) {
                            if (appRecommendId == node.getInt("id")) {
                                url = node.getString("url");
                                break;
                            }
                        }

                    }

                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return url;
    }

    /*
     * 全部采用newPlayKey接口进行播放
     */
    public static boolean isNewPlayKey(Context context) {
        // Returns true without reading the config.
        return true;
    }
    
    /**
     * getGlobalConfig sits outside the try because it already catches its own read errors; a
     * non-int close_Feature value throws inside the try and leaves EXIT_DIRECTLY.
     */
    public static int getExitType(Context context) {
        String str = getGlobalConfig(context);
        try {
            if (!TextUtils.isEmpty(str)) {
                JSONObject rootNode = new JSONObject(str);
                if (rootNode.has(EXIT_TYPE)) {
                    return rootNode.getInt(EXIT_TYPE);
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return EXIT_DIRECTLY;
    }

}
