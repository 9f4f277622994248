/*
 * Pairs a caller-set apk string with device identity values read from android.os.Build on every
 * call, with nothing cached; getSDK turns the integer SDK_INT into decimal text, so 28 becomes
 * "28".
 */
package com.zalnera.android.data.model.param;

import android.os.Build;

/**
 * android 机型参数方法及版本参数
 */
public class AndroidDeviceParam {
	private static final String apkphone = "phone";
	private static final String apkpad = "pad";
	private static final String apktv = "tv";
	private String apk;

	public AndroidDeviceParam(String apk) {
		setApk(apk);
	}

	public String getApk() {
		return apk;
	}

	/**
	 * 设置是否是pad,phone
	 */
	public void setApk(String apk) {
		// Stored as given; nothing compares it with the phone, pad or tv constants.
		this.apk = apk;
	}

	
	/**
     * 设备生产商 如 Samsung
     */
	public String getManufacturer(){
		return Build.MANUFACTURER;
	}
	
	/**
	 * 设备参数的名字 如：crespo
	 */
	public String getDevice(){
		return Build.DEVICE;
	}
	
	/**
	 * 手机型号 如：GT-I9100
	 */
	public String getModel(){
		return Build.MODEL;
	}
	
	/**
	 * 返回SDK版本
	 * @return String
	 * 
	 */
	public String getSDK(){
		return Integer.toString(Build.VERSION.SDK_INT);
	}
	
	/**
	 * 软件安卓产品
	 * @return String
	 */
	public String getProduct(){
		return Build.PRODUCT;
	}
	
}
