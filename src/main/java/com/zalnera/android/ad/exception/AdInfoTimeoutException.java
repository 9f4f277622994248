package com.zalnera.android.ad.exception;

/**
 * 广告信息超时异常
 */
public class AdInfoTimeoutException extends AdInfoException {

}
