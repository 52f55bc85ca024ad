package com.dorbedor.stock.ui.incall;

import android.content.Context;
import android.os.PowerManager;

import com.dorbedor.stock.ui.incall.locker.ScreenLocker;

/**
 * While the director says so (a call still being set up), turns the screen off when the phone is
 * held to the ear, and locks the call screen against touches after a while without action. Where
 * the device has no proximity wake lock, the screen locker alone guards the screen.
 */
public class CallProximityManager {

	public interface ProximityDirector {
		boolean shouldActivateProximity();

		void onProximityTrackingChanged(boolean acquired);
	}

	private static final int LOCK_DELAY = 10000;
	private final ProximityDirector mDirector;
	private final ScreenLocker mScreenLocker;
	private PowerManager.WakeLock proximityWakeLock;
	private boolean tracking = false;

	public CallProximityManager(Context context, ProximityDirector director, ScreenLocker screenLocker) {
		mDirector = director;
		mScreenLocker = screenLocker;
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (pm.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
			proximityWakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
					"com.dorbedor.stock:callProximity");
			proximityWakeLock.setReferenceCounted(false);
		}
	}

	public void startTracking() {
		tracking = true;
		updateProximitySensorMode();
	}

	public void stopTracking() {
		tracking = false;
		updateProximitySensorMode();
	}

	/**
	 * Follows the director: takes or drops the proximity wake lock, or without one starts or stops
	 * the screen lock timer.
	 */
	public synchronized void updateProximitySensorMode() {
		boolean should = tracking && mDirector.shouldActivateProximity();
		if (proximityWakeLock == null) {
			if (should) {
				mScreenLocker.delayedLock(LOCK_DELAY);
			} else {
				mScreenLocker.hide();
			}
		} else if (should && !proximityWakeLock.isHeld()) {
			proximityWakeLock.acquire();
			mDirector.onProximityTrackingChanged(true);
		} else if (!should && proximityWakeLock.isHeld()) {
			proximityWakeLock.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY);
			mDirector.onProximityTrackingChanged(false);
		}
	}

	/**
	 * Unlocks the screen: drops the proximity wake lock with the given release flags and hides the
	 * locker.
	 */
	public synchronized void release(int flags) {
		if (proximityWakeLock != null && proximityWakeLock.isHeld()) {
			proximityWakeLock.release(flags);
			mDirector.onProximityTrackingChanged(false);
		}
		mScreenLocker.hide();
	}

	/**
	 * After an action, the screen locks again only after a full delay.
	 */
	public void restartTimer() {
		if (tracking && mDirector.shouldActivateProximity()) {
			mScreenLocker.delayedLock(LOCK_DELAY);
		}
	}
}
