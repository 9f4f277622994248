/*
 * Tracks the network type. isWifiConnected asks the system on each call, while
 * getCurrentNetworkState returns the value cached by NetworkReceiver. The receiver recomputes the
 * state on each broadcast and posts only when it differs from the cached one.
 */
package com.zalnera.liveplatform.core.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.zalnera.android.util.NetworkUtils;
import com.zalnera.liveplatform.core.network.event.EventNetworkChanged;

import de.greenrobot.event.EventBus;

/**
 * The network state. The manifest registers NetworkReceiver for connectivity changes: it keeps the
 * current state and posts EventNetworkChanged on EventBus whenever it changes. Until the first
 * change the state is UNKNOWN.
 */
public class NetworkManager {

	public enum NetworkState {
		WIFI, MOBILE, FAST_MOBILE, DISCONNECTED, UNKNOWN
	}

	/**
	 * Volatile so that a write by the receiver is seen by readers on other threads.
	 */
	private static volatile NetworkState sState = NetworkState.UNKNOWN;

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}

	public static boolean isWifiConnected(Context context) {
		return getNetworkState(context) == NetworkState.WIFI;
	}

	public static NetworkState getCurrentNetworkState() {
		return sState;
	}

	/**
	 * Checks Wi-Fi first, then mobile by subtype; any other connected type, such as ethernet, is
	 * UNKNOWN.
	 */
	private static NetworkState getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetworkState.DISCONNECTED;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetworkState.WIFI;
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NetworkState.UNKNOWN;
		}
		// The five subtypes listed count as MOBILE; every other subtype, including unknown or
		// newer ones, counts as FAST_MOBILE.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NetworkState.MOBILE;
		default:
			return NetworkState.FAST_MOBILE;
		}
	}

	public static class NetworkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkState state = getNetworkState(context);
			// A broadcast that leaves the state unchanged posts nothing.
			if (state != sState) {
				sState = state;
				EventBus.getDefault().post(new EventNetworkChanged(state));
			}
		}
	}
}
