package com.zalnera.android.ad.exception;

/**
 * 广告素材超时异常
 */
public class AdMaterialTimeoutException extends AdMaterialException {

}
