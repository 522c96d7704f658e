// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent), not served as a jar: an analytics
// service, not rebuilt. Sessions and events go nowhere.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {
	private FlurryAgent() {
	}

	public static void setUseHttps(boolean useHttps) {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String eventName, Map<String, String> params) {
	}
}
