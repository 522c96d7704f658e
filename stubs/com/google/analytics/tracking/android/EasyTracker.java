// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.EasyTracker), not served as a jar: an
// analytics service, not rebuilt. Activity starts and stops are tracked nowhere.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public final class EasyTracker {
	private static EasyTracker instance;

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
