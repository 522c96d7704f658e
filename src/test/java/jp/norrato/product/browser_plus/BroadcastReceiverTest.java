/*
 * Checks BrowserBroadcastReceiver's counted registration, its per-action listeners, and the
 * CLEAR_* actions it handles itself. Listeners only join while the receiver is registered, and a
 * listener added twice for one action still hears it once. The receiver stays until every register
 * call has been matched by an unregister. Broadcasts arrive only after TestApp.idle, so each check
 * follows one. The second test seeds every store a clear action names, sends each one, and checks
 * each store is empty and the matching UPDATE_* actions were heard.
 */
package jp.norrato.product.browser_plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.CookieManager;
import android.webkit.WebViewDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.norrato.product.browser_plus.browser.TabWindowView;
import jp.norrato.product.browser_plus.browser.history.HistoryItem;
import jp.norrato.product.browser_plus.browser.storage.DatabaseHelper;
import jp.norrato.product.browser_plus.browser.storage.HistoryEntry;
import jp.norrato.product.browser_plus.browser.storage.HistoryStore;
import jp.norrato.product.browser_plus.browser.webview.WebViewBase;

/** The app's event bus: counted registration, listeners per action, and the CLEAR_* actions it performs itself. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastReceiverTest {
	/**
	 * Every action name starts with this prefix; the listener strips it when recording.
	 */
	private static final String ACTION = "jp.norrato.product.browser_plus.action.";
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> heard = new ArrayList<String>();
	private final List<String> eventTypes = new ArrayList<String>();
	/**
	 * Records the action without its prefix, and the event type the data carries.
	 */
	private final IntentCallback listener = (action, data) -> {
		heard.add(action.substring(ACTION.length()));
		eventTypes.add(BrowserBroadcastReceiver.getEventType(data));
	};

	@Rule
	public final TestApp testApp = new TestApp();

	@Test
	public void registrationIsCountedAndListenersHearTheirActionsOnce() {
		BrowserBroadcastReceiver.addListener(ACTION + "UPDATE_NOTE", listener); // not registered yet: dropped
		// Registered twice, so two unregisters are needed before the receiver goes.
		BrowserBroadcastReceiver.register(app, new ArrayList<TabWindowView>());
		BrowserBroadcastReceiver.register(app, new ArrayList<TabWindowView>());
		BrowserBroadcastReceiver.addListener(ACTION + "UPDATE_BOOKMARK", listener);
		// The duplicate add does not make UPDATE_BOOKMARK heard twice.
		BrowserBroadcastReceiver.addListener(ACTION + "UPDATE_BOOKMARK", listener);
		BrowserBroadcastReceiver.addListener(ACTION + "UPDATE_IMAGE", listener);
		BrowserBroadcastReceiver.sendUpdateBookmark(app);
		BrowserBroadcastReceiver.sendUpdateNote(app);
		BrowserBroadcastReceiver.sendImageUpdate(app, "/sdcard/a.png");
		TestApp.idle();
		// UPDATE_NOTE is missing because its listener was added before registration.
		assertEquals(Arrays.asList("UPDATE_BOOKMARK", "UPDATE_IMAGE"), heard);
		// For the image update, the event type is the path given to sendImageUpdate.
		assertEquals("/sdcard/a.png", eventTypes.get(1));

		// One unregister of two keeps the receiver.
		BrowserBroadcastReceiver.unregister(app);
		BrowserBroadcastReceiver.sendUpdateBookmark(app);
		TestApp.idle();
		assertEquals(3, heard.size());

		// Removing the listener stops it hearing UPDATE_BOOKMARK and UPDATE_IMAGE alike.
		BrowserBroadcastReceiver.removeListener(listener);
		BrowserBroadcastReceiver.sendUpdateBookmark(app);
		TestApp.idle();
		assertEquals(3, heard.size());

		BrowserBroadcastReceiver.addListener(ACTION + "UPDATE_BOOKMARK", listener);
		// The second unregister removes the receiver, so this listener hears nothing.
		BrowserBroadcastReceiver.unregister(app);
		BrowserBroadcastReceiver.sendUpdateBookmark(app);
		TestApp.idle();
		assertEquals(3, heard.size());
	}

	@Test
	public void clearActionsEmptyWhatTheyNameAndTellTheLists() throws Exception {
		BrowserPlusActivity activity = testApp.start();
		// The action names are used as they stand, including "UPDATE_HITORY".
		for (String update : new String[] { "UPDATE_HITORY", "UPDATE_WEB_SEARCH_HISTORY", "UPDATE_DOWNLOADS", "UPDATE_IMAGE" }) {
			BrowserBroadcastReceiver.addListener(ACTION + update, listener);
		}
		// Used both to seed the Downloads row and to count rows afterwards.
		SQLiteDatabase db = DatabaseHelper.getInstance(activity).getWritableDatabase();
		HistoryEntry.visit("T", "https://t.example/", null, activity);
		HistoryItem keyword = new HistoryItem();
		keyword.setKeyword("query");
		HistoryStore.save(new HistoryItem[] { keyword }, activity);
		ContentValues download = new ContentValues();
		download.put("uri", "https://t.example/f.zip");
		db.insert("Downloads", null, download);
		CookieManager.getInstance().setCookie("https://t.example/", "k=v");
		WebViewDatabase webDb = WebViewDatabase.getInstance(activity);
		webDb.setHttpAuthUsernamePassword("t.example", "realm", "user", "pw");
		File temp = new File(WebViewBase.tempDir, "page.tmp");
		File storage = new File(activity.getApplicationInfo().dataDir + "/app_databases/localstorage/x.db");
		// The temp directory may already exist, so an existing directory is also accepted.
		assertTrue((temp.getParentFile().mkdirs() || temp.getParentFile().isDirectory()) && temp.createNewFile());
		// The localstorage directory must be new here, so mkdirs has to return true.
		assertTrue(storage.getParentFile().mkdirs() && storage.createNewFile());

		BrowserBroadcastReceiver.sendClearHistory(activity);
		// Sent as a plain broadcast, carrying the app's permission string.
		activity.sendBroadcast(new Intent(ACTION + "CLEAR_WEB_SEARCH_HISTORY"), "jp.norrato.product.browser_plus.BROADCAST");
		BrowserBroadcastReceiver.sendClearDownloadHistory(activity);
		BrowserBroadcastReceiver.sendClearCookies(activity);
		BrowserBroadcastReceiver.sendClearFormData(activity);
		BrowserBroadcastReceiver.sendClearPasswords(activity);
		// (CLEAR_GEOLOCATION_ACCESS needs the WebView engine's GeolocationPermissions, which Robolectric lacks.)
		BrowserBroadcastReceiver.sendClearCache(activity);
		// Delivers all the queued broadcasts before anything is checked.
		TestApp.idle();

		assertEquals(0, DatabaseUtils.queryNumEntries(db, "History"));
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "WebSearchHistory"));
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "Downloads"));
		assertNull(CookieManager.getInstance().getCookie("https://t.example/"));
		assertTrue(shadowOf(webDb).wasClearFormDataCalled());
		assertFalse(webDb.hasHttpAuthUsernamePassword());
		// The cache clear reaches the open tab's WebView.
		assertTrue(shadowOf(activity.getTab(0).getWebView()).wasClearCacheCalled());
		assertFalse(temp.exists());
		assertFalse(storage.exists());
		// The localstorage file goes while its directory is kept.
		assertTrue(storage.getParentFile().isDirectory());
		// containsAll checks only that each update was heard, not their order or how often.
		assertTrue(heard.containsAll(Arrays.asList("UPDATE_HITORY", "UPDATE_WEB_SEARCH_HISTORY", "UPDATE_DOWNLOADS", "UPDATE_IMAGE")));
	}
}
