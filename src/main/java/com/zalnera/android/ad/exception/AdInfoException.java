package com.zalnera.android.ad.exception;

/**
 * 广告信息异常
 */
public class AdInfoException extends AdException {

}
