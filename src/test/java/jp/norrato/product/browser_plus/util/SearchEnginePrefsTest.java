/*
 * Checks that SearchEnginePrefs reads the search engine from the default shared preferences under
 * pref_default_search_engine, falling back to GOOGLE while nothing is stored.
 */
package jp.norrato.product.browser_plus.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchEnginePrefsTest {
	@Test
	public void defaultSearchEngineIsGoogleUntilOneIsChosen() {
		Context context = RuntimeEnvironment.getApplication();
		// The fresh test application has stored nothing yet, so this is the fallback.
		assertEquals("GOOGLE", SearchEnginePrefs.getDefaultSearchEngine(context));
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_default_search_engine", "YAHOO").commit();
		assertEquals("YAHOO", SearchEnginePrefs.getDefaultSearchEngine(context));
	}
}
