/*
 * Singleton that keeps a running average of report durations and sends report URLs, built from
 * DacBaseInfo key/value maps, by HTTP GET. A send counts as successful only on HTTP 200. Failed
 * URLs are stored through DACDatabaseHelper, and both public send paths call resendFailedDAC,
 * which retries the stored URLs and removes each one that succeeds. setContext must be called
 * first: while context is null, failures are neither stored nor retried. sendRequestDirectly does
 * the network work on the caller's thread, while sendRequest(DacBaseInfo) hands it to a new
 * thread.
 */
package com.zalnera.android.data;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.common.Log;
import com.zalnera.android.data.dac.DacBaseInfo;
import com.zalnera.android.data.database.DACDatabaseHelper;
import com.zalnera.android.data.model.DACWatch;
import com.zalnera.android.util.LogUtils;
import com.zalnera.dac.logclient.DataLog;
import com.zalnera.dac.logclient.DataLogSource;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 封装发送Dac请求的服务 统计功能的使用次数和使用时长
 */

public class DACService {

    public static final int DAC_REPORT_UNKNOWN = -1; // 未知功能
    public static final int DAC_REPORT_JUMPURL = 0;  // 跳转至链接
    public static final int DAC_REPORT_GETTAG = 1;   // 获取tag
    public static final int DAC_REPORT_GETTYPE = 2;  // 跳转至type
    public static final int DAC_REPORT_GETCOVER = 3; // 获取封面
    public static final int DAC_REPORT_GETRECOMMEND = 4;  // 获取推荐
    public static final int DAC_REPORT_GETRECOMMENDCHANNELLIST = 5; // 获取推荐频道列表
    public static final int DAC_REPORT_GETCATEGORYCHANNELLIST = 6;  // 获取标签频道列表
    public static final int DAC_REPORT_GETRANK = 7;  // 获取用户排行
    public static final int DAC_REPORT_GETSEARCHCAHNNELLIST = 8;  // 获取搜索结果
    public static final int DAC_REPORT_GETHOTWORDS = 9; // 获取热词
    public static final int DAC_REPORT_GETRELEVANCE = 10; // 获取相关节目单
    public static final int DAC_REPORT_DETAIL = 11; // 详情页
    public static final int DAC_REPORT_COVERRECOMMEND = 12; // 封面推荐
    public static final int DAC_REPORT_ONEAPK_CHECKDEVICE = 13; // 一键安装之检测机顶盒型号
    public static final int DAC_REPORT_TREELEFT = 14; // 树形左侧列表
    public static final int DAC_REPORT_BOXPLAY = 15;

    /**
     * Highest function code in use; it equals DAC_REPORT_BOXPLAY.
     */
    public static final int DAC_REPORT_END = 15; // 统计功能最后值

    private static final int HTTPOK = 200;
    private static final int MILLSECONDINONEMINUTE = 60 * 1000;

    private static DACService instance = new DACService();
    private Context context;

    /**
     * Sum of the positive durations passed to addDacReport; together with the count below it gives
     * the average.
     */
    private long succeedAllFunctionTime = 0; // 功能使用成功时长
    private long succeedTotalFunctionCount = 0; // 功能使用成功次数

    private static final String TAG = "DACService";

    public static DACService get() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 获得各个功能的平均使用时间
     */
    public int getAverageTimeOfAllFunction() {
        // Whole-number division of total time by count: a total of 9000 over 4 reports gives 2250.
        // It returns 0 before any positive duration has been recorded, so it never divides by
        // zero.
        return (succeedAllFunctionTime != 0 && succeedTotalFunctionCount != 0) ? (int) (succeedAllFunctionTime / succeedTotalFunctionCount) : (0);
    }

    /**
     * 添加DAC统计数据
     */
    public void addDacReport(int function, DACWatch dacWatch) {
            // Durations of zero or less are not counted, so they affect neither the total nor the
            // count. The function code is not used in the sums.
            if (dacWatch.getDuration() > 0) {
                succeedAllFunctionTime += dacWatch.getDuration();
                succeedTotalFunctionCount++;
            }
    }

    /**
     * 获取Dac URL
     */
    public String getDacSendURL(DacBaseInfo dacInfo) {
        // fill() runs before the maps are read, so the URL reflects the values it sets.
        dacInfo.fill();
        LinkedHashMap<String, String> metaMap = dacInfo.getMetaMaps();
        Set<Map.Entry<String, String>> metaSet = metaMap.entrySet();
        // Copies the entries in LinkedHashMap insertion order, so the key order in the URL follows
        // the order the info object inserted them.
        Map.Entry<String, String>[] metaItems = new Map.Entry[metaMap.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : metaSet) {
            metaItems[i++] = entry;
        }

        LinkedHashMap<String, String> map = dacInfo.getValueMaps();
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        Map.Entry<String, String>[] items = new Map.Entry[map.size()];
        i = 0;
        for (Map.Entry<String, String> entry : entrySet) {
            items[i++] = entry;
        }

        DataLog dataLog = new DataLog(DataLogSource.ATN_AndroidApp);
        LogUtils.error(metaMap + " " + map);
        // DataLog builds the final URL from the meta entries and the value entries, tagged with
        // the Android app source.
        String requestUrl = dataLog.getLogUrl(metaItems, items);
        LogUtils.error("requestUrl: " + requestUrl);

        return requestUrl;
    }

    /**
     * 直接发送
     */
    public void sendRequestDirectly(DacBaseInfo dacInfo) {
        String finalDacUrl = getDacSendURL(dacInfo);

        boolean isSuccess = false;
        try {
            // Any exception, including an invalid URL or a network error, leaves isSuccess false,
            // so the URL is stored below.
            isSuccess = sendRequest(finalDacUrl);
        } catch (Exception e) {
        }

        // Stored URLs are retried before the current failure is added, so a URL that just failed
        // is not sent again in the same call.
        resendFailedDAC();

        if (isSuccess == false && context != null) {
            DACDatabaseHelper.getInstance(context).addDAC(finalDacUrl);
            Log.d("DACService", "sendRequest failed,add current to Database.");
        }
    }

    /**
     * 发送DAC库请求
     */
    public void sendRequest(DacBaseInfo dacInfo) {
        // The lock on dacInfo covers only fill() and the URL build, so two threads sending the
        // same info object do not fill it at once; the network call runs later on its own thread,
        // outside the lock.
        synchronized (dacInfo) {
            final String finalDacUrl = getDacSendURL(dacInfo);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isSuccess = false;
                    try {
                        isSuccess = sendRequest(finalDacUrl);
                    } catch (Exception e) {
                    }
                    // Errors from retrying or storing are caught and logged, so they never escape
                    // the background thread.
                    try {
                        resendFailedDAC();

                        if (isSuccess == false && context != null) {
                            DACDatabaseHelper.getInstance(context).addDAC(
                                    finalDacUrl);
                            Log.d("DACService",
                                    "sendRequest failed,add current to Database.");
                        }
                    } catch (Exception e) {
                        Log.d("DACService",
                                "Send Request to DAC Server Failed.");
                    }
                }
            }).start();
        }
    }

    /**
     * 判断有无网络连接
     * 
     * @param c
     *            当前应用上下文
     */
    private boolean isNetWorkOk(Context c) {
        boolean connectStatus = false;
        // A null context gives false. On the ANDROID_TV platform the connectivity check is skipped
        // and the network is taken to be up.
        if (null != c) {
            if (DataCommon.platform == DataCommon.PLATFORM.ANDROID_TV) {
                return true;
            }
            ConnectivityManager mConManager = (ConnectivityManager) c
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if ((mConManager.getActiveNetworkInfo() != null)
                    && (mConManager.getActiveNetworkInfo().isAvailable())) {
                connectStatus = true;
            }
        }
        return connectStatus;
    }

    /**
     * 发送"GET"方式的http请求
     * 
     * @param link
     *            请求字符串
     * @throws Exception
     */
    private boolean sendRequest(String link) throws Exception {
        boolean isSuccess = false;
        URL url = new URL(link);
        // Each send opens its own connection; getResponseCode throws IOException when the server
        // cannot be reached, and the exception passes to the caller.
        HttpURLConnection http = (HttpURLConnection) url.openConnection();

        http.setRequestMethod("GET");
        Log.d(TAG, "Send Request to DAC Server" + link);
        int res = http.getResponseCode();
        http.disconnect();
        Log.d(TAG, "Send Request to DAC Server" + res);
        // Only 200 counts as success; any other code, such as 204 or 302, makes the URL look
        // failed, so the caller stores or keeps it.
        if (res == HTTPOK) {
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 重新发送DAC数据库中的内容
     */
    private synchronized void resendFailedDAC() {
        if (context == null) {
            Log.d("DACService", "context = null ,not Resend DAC!");
            return;
        }
        DACDatabaseHelper dbHelper = DACDatabaseHelper.getInstance(context);
        ArrayList<DACDatabaseHelper.DACDataBaseItem> unsentUrlArray = dbHelper
                .getDAC();
        if (unsentUrlArray.size() > 0) {
            // With no network, stored items stay in the database for the next send.
            if (!isNetWorkOk(context)) {
                Log.d("DACService", "Resend DAC failed Durto no network!");
                return;
            } else {
                Log.d("DACService", "Resend DAC!");
            }
            // Each item is removed by its index only after a 200. Failed items stay for the next
            // call, so a URL may be retried many times.
            for (DACDatabaseHelper.DACDataBaseItem item : unsentUrlArray) {
                boolean isSuccess = false;
                try {
                    isSuccess = sendRequest(item.msg);
                } catch (Exception e) {
                    Log.d("DACService", "Resend DAC Failed." + item.msg);
                }
                if (isSuccess) {
                    dbHelper.removeDAC(item.index);
                }
            }
        }
    }

    /**
     * 发送http请求，如果发送失败则加入到数据库中
     */
    private void sendRequestAndResendIfFailed(String finalImpressUrl) {
        // Sends once and stores the URL on failure when a context is set. It does not retry
        // earlier stored URLs.
        boolean isSuccess = false;
        try {
            isSuccess = sendRequest(finalImpressUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isSuccess == false) {
            Log.d("DACService",
                    "Send current Request to DAC Server Failed.");
            if (context != null) {
                DACDatabaseHelper dbHelper = DACDatabaseHelper
                        .getInstance(context);
                dbHelper.addDAC(finalImpressUrl);
                Log.d("DACService", "add current to Database.");
            }
        }
    }

}
