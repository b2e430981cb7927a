/*
 * Process-wide singleton that tracks activities in two lists: activityStack for registered ones
 * and startedActivities for those between start and stop. The finish methods iterate over copies
 * of the stack, so entries can be removed during the loop without a
 * ConcurrentModificationException.
 */
package com.evtetec.carstransporteruser.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity栈管理
 */
public class AppManager {

	private static AppManager instance;

	/**
	 * Holds strong references, so an activity stays reachable until removeActivity or a finish
	 * method drops it.
	 */
	private final List<Activity> activityStack = new ArrayList<Activity>();
	private final List<Activity> startedActivities = new ArrayList<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
		startedActivities.remove(activity);
	}

	public void startActivity(Activity activity) {
		// The contains check keeps each activity in startedActivities at most once, so a single
		// stopActivity call removes it.
		if (!startedActivities.contains(activity)) {
			startedActivities.add(activity);
		}
	}

	public void stopActivity(Activity activity) {
		startedActivities.remove(activity);
	}

	/**
	 * 结束指定类名的Activity
	 */
	public void finishActivity(Class<?> cls) {
		for (Iterator<Activity> it = new ArrayList<Activity>(activityStack).iterator(); it.hasNext();) {
			Activity activity = it.next();
			// The class must match exactly, so subclasses of cls are left running. This method
			// does not touch startedActivities.
			if (activity.getClass().equals(cls)) {
				activityStack.remove(activity);
				activity.finish();
			}
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			// Activities already finishing are skipped here but still dropped by the clears below.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
		startedActivities.clear();
	}
}
