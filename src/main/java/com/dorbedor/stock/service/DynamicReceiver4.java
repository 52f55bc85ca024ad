package com.dorbedor.stock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Watches connectivity (and VPN) changes while monitoring, and when the device goes on or off line
 * sends the service's heartbeat with the new state. This variant reads the state from the
 * broadcast itself.
 */
public class DynamicReceiver4 extends BroadcastReceiver {

	protected final DorbedorService mService;
	private boolean monitoring = false;
	private Boolean lastConnected = null;

	public DynamicReceiver4(DorbedorService service) {
		mService = service;
	}

	public void startMonitoring() {
		monitoring = true;
	}

	public void stopMonitoring() {
		monitoring = false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!monitoring) {
			return;
		}
		boolean connected = isConnected(context, intent);
		if (lastConnected == null || lastConnected != connected) {
			lastConnected = connected;
			mService.nativeSendAppHeartBeat(connected ? 1 : 0);
		}
	}

	protected boolean isConnected(Context context, Intent intent) {
		return !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
	}
}
