package com.zalnera.android.ad.exception;

/**
 * 广告异常
 */
public class AdException extends Exception {

}
