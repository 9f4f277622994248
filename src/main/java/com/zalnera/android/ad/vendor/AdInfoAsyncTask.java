/*
 * Fetches ad info on a background thread for the id given as the first parameter and returns the
 * first item, or null when the list is empty or the call throws, since exceptions are swallowed.
 */
package com.zalnera.android.ad.vendor;

import android.os.AsyncTask;

import com.zalnera.android.ad.AdInfo;
import com.zalnera.android.ad.AdService;

import java.util.List;

/**
 * 广告信息异步任务
 */
public class AdInfoAsyncTask extends AsyncTask<String, Void, AdInfo> {

    @Override
    protected AdInfo doInBackground(String... params) {

        AdInfo info = null;
        List<AdInfo> infos = null;
        try {
            infos = AdService.get().getAdInfos(params[0], null, null);
        } catch (Exception ex) {

        }

        if (infos != null && !infos.isEmpty()) {

            info = infos.get(0);
        }

        return info;
    }
}
