/*
 * Event object that carries one NetworkManager.NetworkState; the constructor's argument always
 * replaces the UNKNOWN default.
 */
package com.zalnera.liveplatform.core.network.event;

import com.zalnera.liveplatform.core.network.NetworkManager;

public class EventNetworkChanged {

	NetworkManager.NetworkState mState = NetworkManager.NetworkState.UNKNOWN;

	public EventNetworkChanged(NetworkManager.NetworkState state) {
		mState = state;
	}

	public NetworkManager.NetworkState getNetworkState() {
		return mState;
	}

}
