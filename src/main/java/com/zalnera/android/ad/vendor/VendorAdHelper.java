/*
 * Shared base for vendor ad views. A subclass returns its view from createAd and keeps it in
 * adView. The show, dismiss and visibility calls all go through ViewUtils on that field.
 * hasAdShown only ever moves from false to true, so it records whether showAd has been called at
 * least once, regardless of later dismissals.
 */
package com.zalnera.android.ad.vendor;

import android.app.Activity;
import android.view.View;

import com.zalnera.android.util.ViewUtils;

/**
 * 广告商广告帮助类
 */
abstract public class VendorAdHelper {
    protected boolean hasAdShown = false;
    protected Activity mActivity;
    protected View adView;

    public VendorAdHelper(Activity context) {
        mActivity = context;
    }

    /**
     * 关闭广告按钮
     */
    protected View.OnClickListener adBarDismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissAd();
        }
    };

    /**
     * 显示广告
     */
    public void showAd() {
        ViewUtils.showView(adView);
        if (!hasAdShown) {
            hasAdShown = true;
        }
    }

    /**
     * 关闭广告
     */
    public void dismissAd() {
        ViewUtils.dismissView(adView);
    }

    /**
     * 广告是否可见
     */
    public boolean isAdVisible() {
        return ViewUtils.isVisible(adView);
    }

    /**
     * 是否已显示广告
     */
    public boolean hasShownAd() {
        return this.hasAdShown;
    }

    /**
     * 创建广告
     */
    abstract public View createAd();
}
