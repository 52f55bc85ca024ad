/*
 * Reports whether the active network is Wi-Fi, some other connected type, or absent. It reads the
 * ConnectivityManager that the constructor fetches once.
 */
package com.dorbedor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态
 */
public class NetWorkUtils {

	public enum NetWorkState {
		WIFI, MOBILE, NONE
	}

	private final ConnectivityManager mConnectivityManager;

	public NetWorkUtils(Context context) {
		mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public NetWorkState getConnectState() {
		// A missing service and no active network both give NONE. Every connected type other than
		// TYPE_WIFI counts as MOBILE.
		NetworkInfo info = mConnectivityManager == null ? null
				: mConnectivityManager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetWorkState.NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetWorkState.WIFI
				: NetWorkState.MOBILE;
	}
}
