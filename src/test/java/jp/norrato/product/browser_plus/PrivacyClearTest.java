/*
 * Launches the main screen first so its broadcast receiver is registered, then builds
 * SettingsActivity separately. Each test fills one kind of data, clicks the matching row, confirms
 * in the dialog and idles the main looper so the broadcast and dismissal run, then checks the data
 * is gone and the row disabled. The cancel test checks that the negative button leaves both row
 * and data untouched.
 */
package jp.norrato.product.browser_plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.webkit.CookieManager;
import android.webkit.WebViewDatabase;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import jp.norrato.product.browser_plus.browser.storage.DownloadItem;
import jp.norrato.product.browser_plus.browser.storage.HistoryEntry;
import jp.norrato.product.browser_plus.browser.webview.WebViewBase;

/**
 * The settings screen's privacy rows: each asks first, then clears through BrowserBroadcastReceiver, which
 * the main screen registers; the row is then disabled.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyClearTest {
	@Rule
	public final TestApp app = new TestApp();
	private ActivityController<BrowserPlusActivity> main;
	private SettingsActivity settings;

	@Before
	public void setUp() {
		main = app.launch();
		// setup() runs the settings screen through create, start and resume, so its preference
		// rows exist.
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	/** Clicks the row, checks the confirm dialog's title and presses its OK. */
	private void confirm(String key, int title) {
		Preference row = settings.findPreference(key);
		assertTrue(row.isEnabled());
		// The row's listener is called directly instead of clicking in the list.
		row.getOnPreferenceClickListener().onPreferenceClick(row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(settings.getString(title), ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		dialog.findViewById(R.id.dialog_positive_button).performClick();
		// Idling the main looper delivers the clear broadcast and the dialog's dismissal before
		// the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// A used row stays disabled, so confirm() can only run once per row per screen.
		assertFalse(row.isEnabled());
	}

	@Test
	public void clearHistoryEmptiesHistoryTable() {
		HistoryEntry.visit("Example", "https://www.example.com/", null, settings);
		assertTrue(HistoryEntry.query(null, null, settings).length > 0);
		confirm("pref_privacy_clear_history", R.string.pref_privacy_clear_history);
		assertEquals(0, HistoryEntry.query(null, null, settings).length);
	}

	@Test
	public void clearDownloadHistoryEmptiesDownloadsTable() {
		DownloadItem item = new DownloadItem();
		item.setUrl("https://www.example.com/a.zip");
		item.save(settings);
		assertTrue(DownloadItem.listAll(settings).length > 0);
		confirm("pref_privacy_clear_download_history", R.string.pref_privacy_clear_download_history);
		assertEquals(0, DownloadItem.listAll(settings).length);
	}

	@Test
	public void clearCacheClearsFirstTabTempFilesAndLocalStorage() throws Exception {
		// The temp file lives under WebViewBase.tempDir and the stored one in the app's
		// localstorage folder.
		File temp = new File(WebViewBase.tempDir, "t.tmp");
		File storage = new File(settings.getApplicationInfo().dataDir + "/app_databases/localstorage");
		File stored = new File(storage, "s.localstorage");
		// mkdirs() returns false when a directory already exists, so both folders must be absent
		// when the test starts.
		assertTrue(temp.getParentFile().mkdirs() && storage.mkdirs());
		assertTrue(temp.createNewFile() && stored.createNewFile());
		confirm("pref_privacy_clear_cache", R.string.pref_privacy_clear_cache);
		assertTrue(shadowOf(main.get().getTab(0).getWebView()).wasClearCacheCalled());
		assertFalse(temp.exists());
		assertFalse(stored.exists());
		// The clear deletes the files inside localstorage but keeps the folder itself.
		assertTrue(storage.isDirectory());
	}

	@Test
	public void clearCookiesRemovesCookies() {
		CookieManager.getInstance().setCookie("https://www.example.com/", "a=1");
		confirm("pref_privacy_clear_cookies", R.string.pref_privacy_clear_cookies);
		assertNull(CookieManager.getInstance().getCookie("https://www.example.com/"));
	}

	@Test
	public void clearFormDataClearsWebViewDatabase() {
		confirm("pref_privacy_clear_form_data", R.string.pref_privacy_clear_form_data);
		assertTrue(shadowOf(WebViewDatabase.getInstance(settings)).wasClearFormDataCalled());
	}

	@Test
	public void clearGeolocationSendsItsRequest() {
		// Robolectric has no WebView engine behind GeolocationPermissions: test up to the broadcast.
		main.close();
		// The main screen is closed before the click, so the check rests only on the broadcast
		// list.
		confirm("pref_privacy_clear_geolocation_access", R.string.pref_privacy_clear_geolocation_access);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast sent is the geolocation clear request.
		assertEquals("jp.norrato.product.browser_plus.action.CLEAR_GEOLOCATION_ACCESS", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void cancelKeepsRowAndData() {
		HistoryEntry.visit("Example", "https://www.example.com/", null, settings);
		int visited = HistoryEntry.query(null, null, settings).length;
		Preference row = settings.findPreference("pref_privacy_clear_history");
		row.getOnPreferenceClickListener().onPreferenceClick(row);
		// The negative button dismisses without clearing, so the row stays enabled and the visit
		// count is unchanged.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(row.isEnabled());
		assertEquals(visited, HistoryEntry.query(null, null, settings).length);
		// Below API 19 only: the passwords row has no handler on this SDK.
		assertNull(settings.findPreference("pref_privacy_clear_passwords").getOnPreferenceClickListener());
	}
}
