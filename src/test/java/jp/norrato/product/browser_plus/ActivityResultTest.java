/*
 * Checks what BrowserPlusActivity does with each extra the settings screen hands back on request
 * code 3. settingsReturn opens the settings through the options menu exactly as a user would,
 * captures the started intent, and delivers a RESULT_OK reply with the chosen extras. The tests
 * then look at the current tab's WebView or at the launcher's views. The encoding and news tab
 * tests store their new values in shared preferences or NewsFeedManager before the reply, since
 * the reply only carries a flag.
 */
package jp.norrato.product.browser_plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

import jp.norrato.product.browser_plus.browser.TabWindowView;
import jp.norrato.product.browser_plus.util.NewsFeedManager;
import jp.norrato.product.browser_plus.util.RssItem;
import jp.norrato.product.browser_plus.util.RssList;

/** What the settings, started for a result, hand back to the main screen (request code 3). */
@RunWith(RobolectricTestRunner.class)
public class ActivityResultTest {
	@Rule
	public final TestApp app = new TestApp();
	private BrowserPlusActivity activity;

	@Before
	public void setUp() {
		activity = app.start();
	}

	/** Opens the settings (request 3) through the options menu, as the user does, and hands back data from them. */
	private void settingsReturn(Intent data) {
		// onPrepareOptionsMenu fills this menu so the settings item can be found and selected.
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onPrepareOptionsMenu(menu));
		activity.onOptionsItemSelected(menu.findItem(R.id.browser_menu_setting));
		// Robolectric records the started intent instead of launching it.
		ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SettingsActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(3, next.requestCode);
		// Feeds the reply back into the activity as if the settings screen had finished with
		// RESULT_OK.
		shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, data);
	}

	private String currentUrl() {
		return activity.getCurrentTab().getWebView().getUrl();
	}

	/** The launcher's tab buttons: home, then one per news tab. */
	private static int tabButtons(View view) {
		// Counts views by simple class name, walking every child of every ViewGroup.
		int n = view.getClass().getSimpleName().equals("LauncherTabButton") ? 1 : 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				n += tabButtons(((ViewGroup) view).getChildAt(i));
			}
		}
		return n;
	}

	@Test
	public void settingsUrlLoadsInCurrentTab() {
		settingsReturn(new Intent().putExtra("url", "https://terms.example/"));
		assertEquals("https://terms.example/", currentUrl());
	}

	@Test
	public void settingsLicenseShowsLicencesInCurrentTab() {
		TabWindowView tab = activity.getCurrentTab();
		// The launcher is hidden and the licence page is loaded as data, with "about:licenses" as
		// its history URL.
		settingsReturn(new Intent().putExtra("license", true));
		assertFalse(tab.isLauncherShown());
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(tab.getWebView()).getLastLoadDataWithBaseURL();
		assertTrue(page.data.contains("OpenSourceLicenses"));
		assertEquals("about:licenses", page.historyUrl);
	}

	@Test
	public void settingsEncodingAppliesToEveryTabAndLaterPages() {
		// Adds a launcher tab before the change so the loop also covers it.
		activity.openLauncherTab();
		// The reply's "fec" flag makes the activity apply the stored pref_content_encode value, so
		// that value must be committed first.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("pref_content_encode", "Shift_JIS").commit();
		settingsReturn(new Intent().putExtra("fec", true));
		for (int i = 0; i < activity.getTabCount(); i++) {
			assertEquals("Shift_JIS", activity.getTab(i).getWebView().getSettings().getDefaultTextEncodingName());
		}
		// A page opened from the launcher, and a new tab, keep the encoding.
		activity.loadUrlInCurrentTab("https://enc.example/");
		assertEquals("Shift_JIS", activity.getCurrentTab().getWebView().getSettings().getDefaultTextEncodingName());
		activity.openLauncherTab();
		assertEquals("Shift_JIS", activity.getCurrentTab().getWebView().getSettings().getDefaultTextEncodingName());
	}

	@Test
	public void settingsNewsTabsRebuildLaunchers() {
		TabWindowView tab = activity.getCurrentTab();
		RssList store = NewsFeedManager.getInstance(activity).getTabStore();
		// Enabled and disabled items together, so replaceItems keeps every existing tab.
		ArrayList<RssItem> items = new ArrayList<RssItem>(store.getEnabledItems());
		items.addAll(store.getDisabledItems());
		// Counted before the change to compare against afterwards.
		int buttons = tabButtons(tab);
		RssItem added = new RssItem("Added", "https://s3.amazonaws.com/feed/added.xml");
		added.setEnabled(true);
		items.add(added);
		store.replaceItems(items);
		// Stored before the reply, which only says that tabs changed.
		NewsFeedManager.getInstance(activity).setTabStore(store);
		settingsReturn(new Intent().putExtra("tab", true));
		// One more news tab gives exactly one more tab button.
		assertEquals(buttons + 1, tabButtons(tab));
	}
}
