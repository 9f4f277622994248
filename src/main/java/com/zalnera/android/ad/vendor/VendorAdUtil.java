package com.zalnera.android.ad.vendor;

/**
 * 广告商广告帮助类
 */
public class VendorAdUtil {

}
