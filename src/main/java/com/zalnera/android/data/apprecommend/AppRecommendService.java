/*
 * Fetches a recommended app's details by building a handler for the given sid and parsing the
 * server's XML; any exception from parsing reaches the caller.
 */
package com.zalnera.android.data.apprecommend;

import com.zalnera.android.data.handler.AppRecommendDetailHandler;
import com.zalnera.android.data.model.RecommendAppDetail;

public class AppRecommendService {
 
    /**
     * The instance is created eagerly when the class loads, so get() never returns null.
     */
    private static AppRecommendService instance = new AppRecommendService();
    public static AppRecommendService get() {
        return instance;
    }
    private AppRecommendService() {
    }
    /**
     * 获取推荐应用详情
     */
    public RecommendAppDetail getRecommendAppDetail(String sid) throws Exception {
        AppRecommendDetailHandler handler = new AppRecommendDetailHandler(sid);
        return handler.parseServerXml();
    }
}
