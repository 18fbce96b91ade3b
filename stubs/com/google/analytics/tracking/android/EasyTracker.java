// Stand-in for Google Analytics v2's EasyTracker, which no registry serves. It sends nothing: it
// keeps the activities that are started and not yet stopped, in the order they started.
package com.google.analytics.tracking.android;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class EasyTracker {

	private static EasyTracker instance;

	public final List<Activity> startedActivities = new ArrayList<Activity>();

	public static EasyTracker getInstance() {
		if (instance == null)
			instance = new EasyTracker();
		return instance;
	}

	public void activityStart(Activity activity) {
		startedActivities.add(activity);
	}

	public void activityStop(Activity activity) {
		startedActivities.remove(activity);
	}
}
