package com.dorbedor.stock;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the screens that registered themselves, so that they can be found and finished together.
 * It holds them weakly: a screen that is destroyed and gone is no longer kept.
 */
public class AppManager {

	private static AppManager instance;
	private final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** Adds a screen once. */
	public void addActivity(Activity activity) {
		activities.add(activity);
	}
}
