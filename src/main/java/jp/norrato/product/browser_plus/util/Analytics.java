/*
 * Sends usage events to Flurry: start opens a session over HTTPS, and every event goes through
 * logEvent, which adds the local hour and a ja or en language tag.
 */
package jp.norrato.product.browser_plus.util;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import jp.norrato.android.util.LocaleUtil;

public final class Analytics {

	public static final void start (final Context context) {
		FlurryAgent.setUseHttps(true);
		FlurryAgent.onStartSession(context, "YOUR_FLURRY_API_KEY");
	}
	
	public static final void logSearch (final String engine) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("engine", engine);
		logEvent("SEARCH_FROM_ADDRESS_BAR", params);
	}
	
	public static final void logEvent (final String eventName, Map<String, String> params) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Two-digit hour, e.g. 7 becomes 07 and 14 stays 14; a map passed in by the caller gains
		// these keys in place.
		params.put("hour", (hour < 10 ? "0" : "") + hour);
		params.put("language", (LocaleUtil.isJapaneseLocale() ? "ja" : "en"));
		FlurryAgent.logEvent(eventName, params);
	}

}
