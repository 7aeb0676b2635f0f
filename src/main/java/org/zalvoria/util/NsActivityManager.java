package org.zalvoria.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈：登记打开的页面，以便一次关闭全部或其余页面
 */
public final class NsActivityManager {
	private NsActivityManager() {
	}

	private static final List<Activity> mActivities = new ArrayList<Activity>();

	public static synchronized void addActivity(Activity activity) {
		if (activity != null && !mActivities.contains(activity)) {
			mActivities.add(activity);
		}
	}

	/**
	 * Takes the activity off the stack and finishes it if it is still running.
	 */
	public static synchronized void finishActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		mActivities.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	public static synchronized void finishAllActivity() {
		List<Activity> list = new ArrayList<Activity>(mActivities);
		mActivities.clear();
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * Finishes every stacked activity whose class is not keep.
	 */
	public static synchronized void finishOtherActivity(Class<?> keep) {
		List<Activity> list = new ArrayList<Activity>(mActivities);
		for (Activity activity : list) {
			if (activity.getClass() != keep) {
				finishActivity(activity);
			}
		}
	}
}
