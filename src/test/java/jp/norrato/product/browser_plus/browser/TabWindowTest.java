/*
 * Drives one tab from the started activity: typed text and URLs through navigateTo, page loads
 * through TestApp.load and its web client, and back steps through onKeyUp. Its BackForwardHistory
 * lists the launcher as entry 0, ahead of the web pages, so back and forward pass through the
 * launcher. State goes out through saveState into a Bundle and comes back through
 * TabWindowView.fromBundle. A restored tab holds it as pending until selectTab shows it. Capture
 * size is static, so one test resets it for the others.
 */
package jp.norrato.product.browser_plus.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;
import jp.norrato.product.browser_plus.browser.storage.DatabaseHelper;
import jp.norrato.product.browser_plus.browser.webview.WebViewBase;

/** One tab: loading and searching, back/forward through the launcher, launcher and gallery, saved state, thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class TabWindowTest {
	@Rule
	public final TestApp app = new TestApp();
	private BrowserPlusActivity activity;
	private TabWindowView tab;

	@Before
	public void setUp() {
		activity = app.start();
		tab = activity.getCurrentTab();
	}

	/**
	 * A true result means the tab handled the key. false means nothing is left to go back to.
	 */
	private boolean back() {
		return tab.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void textIsSearchedWithDefaultEngineAndKeptAsKeywordUrlIsLoaded() {
		tab.navigateTo("red apples");
		// Text that is not a URL is searched with the default engine, spaces as "+", and the
		// keyword is kept in WebSearchHistory.
		assertEquals("https://www.google.com/search?q=red+apples", tab.getWebView().getUrl());
		Cursor c = DatabaseHelper.getInstance(activity).getReadableDatabase()
				.rawQuery("select keyword from WebSearchHistory", null);
		assertTrue(c.moveToFirst());
		assertEquals("red apples", c.getString(0));
		c.close();

		Locale locale = Locale.getDefault();
		try {
			// The engine is read from "pref_default_search_engine". The keyword goes into the
			// query as UTF-8 percent-encoding.
			Locale.setDefault(Locale.JAPAN);
			PreferenceManager.getDefaultSharedPreferences(activity).edit()
					.putString("pref_default_search_engine", "YAHOO").commit();
			tab.navigateTo("天気");
			assertEquals("https://search.yahoo.com/search?p=%E5%A4%A9%E6%B0%97", tab.getWebView().getUrl());
		} finally {
			// The default locale is JVM-wide, so it is put back even when an assertion fails.
			Locale.setDefault(locale);
		}

		// From the launcher a URL loads in a fresh web view; the old one is destroyed.
		WebViewBase old = tab.getWebView();
		tab.navigateTo("https://a.example/x");
		assertNotSame(old, tab.getWebView());
		assertTrue(shadowOf(old).wasDestroyCalled());
		assertEquals("https://a.example/x", tab.getWebView().getUrl());
		assertTrue(tab.isLauncherShown());
		// The launcher covers the new web view until its page starts, and only then is the web
		// view visible.
		tab.getWebViewClient().onPageStarted(tab.getWebView(), "https://a.example/x", null);
		assertFalse(tab.isLauncherShown());
		assertEquals(View.VISIBLE, tab.getWebView().getVisibility());
	}

	@Test
	public void backKeyReachesLauncherAfterWebHistoryAndStepsAcrossIt() {
		TestApp.load(tab, "https://a.example/");
		TestApp.load(tab, "https://b.example/");
		BackForwardHistory h = tab.getHistory();
		// Entry 0 is the launcher, titled as shown. current is the index of the shown entry, 2
		// after two loads.
		assertArrayEquals(new String[] {"about:launcher", "https://a.example/", "https://b.example/"}, h.urls);
		assertEquals("ホーム", h.titles[0]);
		assertEquals(2, h.current);

		assertTrue(back());
		assertEquals("https://a.example/", tab.getWebView().getUrl());
		assertFalse(tab.isLauncherShown());
		assertTrue(tab.canGoBack());
		assertTrue(back());
		assertTrue(tab.isLauncherShown());
		assertFalse(tab.canGoBack());
		// At the launcher nothing is left, so the key is not consumed and current stays 0.
		assertFalse(back());
		assertEquals(0, tab.getHistory().current);

		// Several steps at once, as the back/forward list asks: from the launcher two steps forward
		// is the second page, and two steps back from there is the launcher again.
		assertTrue(tab.canGoForward());
		tab.navigateHistory(2);
		assertFalse(tab.isLauncherShown());
		assertEquals("https://b.example/", tab.getWebView().getUrl());
		tab.navigateHistory(-2);
		assertTrue(tab.isLauncherShown());
		// The launcher covers the web view, which is left on the first page underneath.
		assertEquals("https://a.example/", tab.getWebView().getUrl());
	}

	@Test
	public void galleryCoversThePageUntilTheNextPageStarts() {
		TestApp.load(tab, "https://a.example/");
		WebViewBase web = tab.getWebView();
		// about:gallery is handled inside the tab and never reaches the web view, which is hidden
		// behind the gallery.
		assertTrue(tab.getWebViewClient().shouldOverrideUrlLoading(web, "about:gallery"));
		assertEquals(View.GONE, web.getVisibility());
		tab.getWebViewClient().onPageStarted(web, "https://b.example/", null);
		assertFalse(tab.isGalleryShown());
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	@Test
	public void savedTabRestoresLazilyAndSurvivesASecondSave() {
		TestApp.load(tab, "https://a.example/");
		Bundle saved = new Bundle();
		tab.saveState(saved);
		// A tab on a web page saves tab_state 11. A tab on the launcher saves 21.
		assertEquals(11, saved.getInt("tab_state"));

		// The restored tab does not load yet. Title and capture come straight from the bundle, and
		// the state waits as pending until the tab is shown.
		TabWindowView restored = TabWindowView.fromBundle(activity, tab.getBrowserView(), saved);
		assertTrue(restored.hasPendingState());
		assertEquals(saved.getString("title"), restored.getTitle());
		Bitmap capture = restored.getCaptureBitmap();
		assertEquals(tab.getCaptureBitmap().getWidth(), capture.getWidth());
		// Saved again before it is shown, it keeps its page.
		Bundle again = new Bundle();
		restored.saveState(again);
		// Saving a tab that is still pending writes its pending state again, so nothing is lost by
		// a second save.
		assertEquals(11, again.getInt("tab_state"));
		restored = TabWindowView.fromBundle(activity, tab.getBrowserView(), again);

		// Selecting the tab applies the pending state and loads its page.
		activity.selectTab(restored);
		assertFalse(restored.hasPendingState());
		assertFalse(restored.isLauncherShown());
		assertEquals("https://a.example/", restored.getWebView().getUrl());

		// Saved on the launcher: shown on the launcher, and forward brings the page back.
		assertTrue(back());
		Bundle home = new Bundle();
		tab.saveState(home);
		assertEquals(21, home.getInt("tab_state"));
		TabWindowView onHome = TabWindowView.fromBundle(activity, tab.getBrowserView(), home);
		activity.selectTab(onHome);
		assertTrue(onHome.isLauncherShown());
		assertTrue(onHome.canGoForward());
		onHome.goForward();
		assertEquals("https://a.example/", onHome.getWebView().getUrl());
	}

	@Test
	public void thumbnailHasCaptureSizeAndNoneWithoutIt() {
		try {
			// The capture size is static and applies to tabs created after the call.
			TabWindowView.setCaptureSize(60, 80);
			TabWindowView second = activity.addTab("https://a.example/", null);
			Bitmap capture = second.getCaptureBitmap();
			assertEquals(60, capture.getWidth());
			assertEquals(80, capture.getHeight());

			// A zero size means no capture at all, and saveState then writes no "capture" key.
			TabWindowView.setCaptureSize(0, 0);
			TabWindowView third = activity.addTab("https://b.example/", null);
			assertNull(third.getCaptureBitmap());
			Bundle saved = new Bundle();
			third.saveState(saved);
			assertFalse(saved.containsKey("capture"));
		} finally {
			// Restored even on failure, so later tests get 120 by 160 captures.
			TabWindowView.setCaptureSize(120, 160);
		}
	}

	@Test
	public void pinnedTitleBarShowsProgressAndStopsThenTitleBarReloads() {
		TestApp.load(tab, "https://a.example/");
		WebViewBase web = tab.getWebView();
		web.getWebChromeClient().onProgressChanged(web, 40);
		// Part way through a load the pinned bar shows progress and the URL, and its button stops
		// the load rather than reloading it.
		TitleBar pinned = tab.pinnedTitleBar;
		assertEquals(View.VISIBLE, pinned.getVisibility());
		assertEquals(View.VISIBLE, pinned.findViewById(R.id.title_bar_progress).getVisibility());
		assertEquals("https://a.example/", ((TextView) pinned.findViewById(R.id.title_bar_url_textbox_main)).getText().toString());
		pinned.findViewById(R.id.title_bar_reload_and_stop).performClick();
		assertEquals(0, shadowOf(web).getReloadInvocations());

		web.getWebChromeClient().onProgressChanged(web, 100);
		// At 100 the pinned bar hides. The main title bar's same button then reloads, once.
		assertEquals(View.INVISIBLE, pinned.getVisibility());
		tab.titleBar.findViewById(R.id.title_bar_reload_and_stop).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}
}
