/*
 * Builds tracking links for recommended apps: it takes the query part of the URL that DACService
 * produces for a DacAppRecommendInfo, URL-encodes it and appends it to a link the caller supplies.
 * sendDownloadAppDac sends that link through SendRequest, while getDacLink only returns it.
 */
package com.zalnera.android.data.apprecommend;

import android.util.Log;

import com.zalnera.android.ad.SendRequest;
import com.zalnera.android.data.DACService;
import com.zalnera.android.data.dac.DacAppRecommendInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AppRecommendDacService {
    private static final String tag = "AppRecommendDacService";
	private static AppRecommendDacService instance;
    private AppRecommendDacService() {}
    
    /**
     * The instance is created on the first call and reused by every later call.
     */
    public static AppRecommendDacService getInstance(){
    	if(null == instance){
    		instance = new AppRecommendDacService();
    	}
    	return instance;
    }
    
    public void sendDownloadAppDac(String link, DacAppRecommendInfo dacAppRecommendInfo) {
    	if (null == link || null == dacAppRecommendInfo) {
			return;
		}

		String dacUrl = DACService.get().getDacSendURL(dacAppRecommendInfo);
        Log.i(tag, "dac jar 返回:"+dacUrl);
        // indexOf returns -1 when there is no "?", so the +1 makes this substring(0) and keeps the
        // whole string. For example, "h/p?a=1&b=2" yields "a=1&b=2", which encodes to
        // "a%3D1%26b%3D2".
        dacUrl = dacUrl.substring(dacUrl.indexOf("?")+1);
        Log.i(tag, link+dacUrl);
        try {
        	new SendRequest(link+URLEncoder.encode(dacUrl,"UTF-8")).start();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Follows the same steps as sendDownloadAppDac but sends nothing. Returns null for a null
     * argument or when UTF-8 encoding fails.
     */
    public String getDacLink(String link, DacAppRecommendInfo dacAppRecommendInfo) {
    	if (null == link || null == dacAppRecommendInfo) {
			return null;
		}

		String dacUrl = DACService.get().getDacSendURL(dacAppRecommendInfo);
        Log.i(tag, "dac jar 返回:"+dacUrl);
        dacUrl = dacUrl.substring(dacUrl.indexOf("?")+1);
        try {
        	return link+URLEncoder.encode(dacUrl,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

}
