/*
 * Holds a third-party ad provider name; the no-arg constructor leaves it null.
 */
package com.zalnera.android.ad;

/**
 * 第三方广告信息
 * 
 */
public class Extended {

	// 第三方广告的广告商
	public String sdkName; // 广告商名称

	public Extended() {
		super();
	}

	public Extended(String sdkName) {
		super();
		this.sdkName = sdkName;
	}
}
