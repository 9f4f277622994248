package com.zalnera.liveplatform.core.location;

import android.content.Context;
import android.location.LocationManager;

/** The locator used in China: the network (cell and Wi-Fi) position. */
public class BaiduLocator extends Locator {

	public BaiduLocator(Context context) {
		super(context, LocationManager.NETWORK_PROVIDER);
	}
}
