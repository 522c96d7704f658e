/*
 * Checks that Analytics.logEvent adds the default locale's language and the two-digit current hour
 * to the map it gets, keeps the caller's own entries, and accepts a null map.
 */
package jp.norrato.product.browser_plus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class AnalyticsTest {
	/**
	 * Locale.setDefault is JVM-wide, so the starting default is kept here and restored after each
	 * test.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	@Test
	public void eventsCarryTheTwoDigitHourAndTheLanguage() {
		Map<String, String> params = new HashMap<>();
		params.put("service", "twitter");
		Locale.setDefault(Locale.US);
		Analytics.logEvent("SHARE_PAGE", params);
		assertEquals("twitter", params.get("service"));
		assertEquals("en", params.get("language"));
		// So 7 o'clock comes as 07, which parseInt on the next line reads back as 7.
		assertTrue(params.get("hour").matches("\\d\\d"));
		assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Integer.parseInt(params.get("hour")));

		Locale.setDefault(Locale.JAPAN);
		Analytics.logEvent("SHARE_PAGE", params);
		assertEquals("ja", params.get("language"));
		Analytics.logEvent("CREATE_WEB_CLIP", null);
	}
}
