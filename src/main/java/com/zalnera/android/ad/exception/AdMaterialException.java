package com.zalnera.android.ad.exception;

/**
 * 广告素材异常
 */
public class AdMaterialException extends AdException {

}
