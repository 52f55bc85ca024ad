/*
 * Takes connectivity from the system's active network instead of the broadcast's no-connectivity
 * extra; the base receiver still reports only while monitoring and only on a change.
 */
package com.dorbedor.stock.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * DynamicReceiver4 that asks the ConnectivityManager for the active network.
 */
public class DynamicReceiver5 extends DynamicReceiver4 {

	public DynamicReceiver5(DorbedorService service) {
		super(service);
	}

	@Override
	protected boolean isConnected(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network counts as offline.
		return info != null && info.isConnected();
	}
}
