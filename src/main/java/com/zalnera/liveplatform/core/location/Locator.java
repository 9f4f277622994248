/*
 * Wraps one LocationManager provider. start registers for updates on the main looper, stop removes
 * them, and each fix goes to the listener if one is set.
 */
package com.zalnera.liveplatform.core.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/** Takes the device's location from Android's LocationManager, through one provider. */
public abstract class Locator implements LocationListener {

	public interface OnLocationUpdateListener {
		void onLocationUpdate(Location location);
	}

	private final String provider;

	private LocationManager manager;

	private OnLocationUpdateListener listener;

	/**
	 * The context is unused here; start fetches LocationManager from the context it is given.
	 */
	protected Locator(Context context, String provider) {
		this.provider = provider;
	}

	public void setOnLocationUpdateListener(OnLocationUpdateListener listener) {
		this.listener = listener;
	}

	public void start(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Zero minimum time and distance ask for every fix; the main looper runs onLocationChanged
		// on the UI thread.
		manager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
	}

	public void stop() {
		// Calling stop before start does nothing, because only start sets manager.
		if (manager != null) {
			manager.removeUpdates(this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (listener != null) {
			listener.onLocationUpdate(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
