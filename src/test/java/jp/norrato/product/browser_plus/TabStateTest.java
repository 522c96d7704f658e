/*
 * Checks that tabs outlive the activity in two ways. First, persistTab writes them and the next
 * start(null) brings them back; clearSavedTabs, or leaving from a link tab, yields a single
 * launcher tab instead. Second, controller.recreate restores the tabs, the current tab, its page
 * and the open panel from saved instance state. start closes the previous controller before
 * launching, so only one main screen runs at a time. load and started play the part of the WebView
 * callbacks that Robolectric cannot produce.
 */
package jp.norrato.product.browser_plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.norrato.product.browser_plus.browser.TabWindowView;

/** Tabs kept from one start to the next (the tabs file) and across a recreate (saved instance state). */
@RunWith(RobolectricTestRunner.class)
public class TabStateTest {
	@Rule
	public final TestApp app = new TestApp();
	private ActivityController<BrowserPlusActivity> controller;

	/**
	 * Closing the previous controller first makes each call act like leaving the app and starting
	 * it again. TestApp still tracks every controller and closes them at the end.
	 */
	private BrowserPlusActivity start(Intent intent) {
		if (controller != null) {
			controller.close();
		}
		controller = app.launch(intent);
		return controller.get();
	}

	/** Loads url in the current tab and lets the page start and enter the history, as WebView would. */
	private static void load(BrowserPlusActivity activity, String url) {
		activity.loadUrlInCurrentTab(url);
		started(activity.getCurrentTab(), url);
	}

	private static void started(TabWindowView tab, String url) {
		// Unlike TestApp.load, this reports onPageStarted before pushing the history entry, and no
		// onPageFinished follows.
		tab.getWebViewClient().onPageStarted(tab.getWebView(), url, null);
		shadowOf(tab.getWebView()).pushEntryToHistory(url);
	}

	/** A Back release as the window hands it on, tracked since its press. */
	private static void pressBack(BrowserPlusActivity activity) {
		// onKeyUp is called directly with FLAG_TRACKING set, and no matching onKeyDown is sent
		// first.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK,
				new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING));
	}

	@Test
	public void persistedTabsComeBackOnNextStart() {
		BrowserPlusActivity activity = start(null);
		activity.openLauncherTab();
		load(activity, "https://c.example/");
		// Writes both tabs: the launcher tab first, then the tab showing the page, which is the
		// current one.
		activity.persistTab(null);

		activity = start(null);
		assertEquals(2, activity.getTabCount());
		TabWindowView current = activity.getCurrentTab();
		// The page tab was current when persisted, and it is current again after the start.
		assertSame(activity.getTab(1), current);
		assertFalse(current.isLauncherShown());
		assertEquals("https://c.example/", current.getWebView().getUrl());
		int webViews = 0; // the one it was built with gives way to the restored one
		// Counts only the tab's direct children.
		for (int i = 0; i < current.getChildCount(); i++) {
			webViews += current.getChildAt(i) instanceof WebView ? 1 : 0;
		}
		assertEquals(1, webViews);
		// The first tab comes back on its launcher, not on a page.
		activity.selectTab(activity.getTab(0));
		assertTrue(activity.getTab(0).isLauncherShown());
	}

	@Test
	public void exitWithClosedTabsStartsOnOneLauncherTab() {
		BrowserPlusActivity activity = start(null);
		activity.openLauncherTab();
		activity.persistTab(null);
		// Saving and then clearing leaves nothing to restore, so the next start falls back to one
		// launcher tab instead of two.
		activity.clearSavedTabs();

		activity = start(null);
		assertEquals(1, activity.getTabCount());
		assertTrue(activity.getCurrentTab().isLauncherShown());
	}

	@Test
	public void leavingFromLinkTabKeepsTheOthersOnly() {
		BrowserPlusActivity activity = start(null);
		activity.openLauncherTab();
		// A link from outside arrives as a VIEW intent and loads in the current tab, which here is
		// the second one.
		activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://d.example/")));
		TabWindowView linkTab = activity.getCurrentTab();
		started(linkTab, "https://d.example/");
		pressBack(activity); // back to the tab's launcher
		assertFalse(activity.isFinishing());
		pressBack(activity); // leaves the app
		assertTrue(activity.isFinishing());
		// Nothing in this test calls persistTab. Of the two tabs open when the app was left, the
		// next start shows a single tab on its launcher.
		activity = start(null);
		assertEquals(1, activity.getTabCount());
		assertTrue(activity.getCurrentTab().isLauncherShown());
	}

	@Test
	public void recreateKeepsTabsPanelAndPage() {
		// Tab 0 opens on e.example from the intent, and loading f.example in the same tab makes
		// that its current page.
		BrowserPlusActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://e.example/")));
		load(activity, "https://f.example/");
		activity.openLauncherTab();
		activity.selectTab(activity.getTab(0));
		// The right panel is open at recreate time, so it must also be open afterwards.
		activity.mainView.showRightPanel();

		// recreate hands saved instance state to a new activity. Idling runs what that activity
		// posted before the checks below.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// After recreate, controller.get() returns the new activity, so the old reference must not
		// be used.
		activity = controller.get();
		assertEquals(2, activity.getTabCount());
		assertSame(activity.getTab(0), activity.getCurrentTab());
		assertEquals("https://f.example/", activity.getCurrentTab().getWebView().getUrl());
		assertEquals(BrowserMainView.RIGHT_PANEL, activity.mainView.getCurrentPanel());
	}
}
