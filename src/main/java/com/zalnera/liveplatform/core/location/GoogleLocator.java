package com.zalnera.liveplatform.core.location;

import android.content.Context;
import android.location.LocationManager;

/** The locator used outside China: the GPS position. */
public class GoogleLocator extends Locator {

	public GoogleLocator(Context context) {
		super(context, LocationManager.GPS_PROVIDER);
	}
}
