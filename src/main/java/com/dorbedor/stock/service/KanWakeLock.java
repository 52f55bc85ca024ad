package com.dorbedor.stock.service;

import android.os.PowerManager;

import java.util.HashSet;
import java.util.Set;

/**
 * One partial wake lock shared by tasks: held while any holder has acquired it and not yet
 * released it.
 */
public class KanWakeLock {

	private final PowerManager.WakeLock wakeLock;
	private final Set<Object> holders = new HashSet<Object>();

	public KanWakeLock(PowerManager powerManager) {
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.dorbedor.stock:KanWakeLock");
		wakeLock.setReferenceCounted(false);
	}

	public synchronized void acquire(Object holder) {
		holders.add(holder);
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	public synchronized void release(Object holder) {
		holders.remove(holder);
		if (holders.isEmpty() && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
