package com.zalnera.android.ad.vendor;

/**
 * 广告商枚举参数
 */
public enum AdVendorEnum {

}
