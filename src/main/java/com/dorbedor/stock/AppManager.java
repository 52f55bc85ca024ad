package com.dorbedor.stock;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the screens that registered themselves, so that they can be found and finished together.
 */
public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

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
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}
}
