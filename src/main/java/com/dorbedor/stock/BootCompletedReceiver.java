package com.dorbedor.stock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorbedor.stock.service.DorbedorService;

/**
 * Starts DorbedorService when the phone has booted, and again on each keep-alive alarm that the
 * service sets ("KEEP_ALIVE_TIMER"), so that chat and calls stay reachable.
 */
public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, DorbedorService.class));
	}
}
