/*
 * Robolectric tests of the browser body, each starting from an activity freshly launched through
 * the TestApp rule and driving it with Back key events, clicks, touches, connectivity broadcasts
 * and a saved-state relaunch. The fields hold the controller, activity and browser view of the
 * current test, filled before each test. The assertions check which views are visible, how many
 * tabs exist, which tab is shown and where a popup sits.
 */
package jp.norrato.product.browser_plus.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import jp.norrato.product.browser_plus.BrowserMainView;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;

/** The browser body: tab switching, Back, the offline bar, the shadow, full screen, the note. */
@RunWith(RobolectricTestRunner.class)
public class BrowserViewTest {
	@Rule
	public final TestApp app = new TestApp();
	/**
	 * The controller is kept so tests can deliver a new intent to the running activity and save
	 * its instance state.
	 */
	private ActivityController<BrowserPlusActivity> controller;
	private BrowserPlusActivity activity;
	private BrowserView browser;

	@Before
	public void start() {
		controller = app.launch();
		activity = controller.get();
		browser = (BrowserView) activity.findViewById(R.id.browser_main_browser);
	}

	/**
	 * Only the key-up is delivered, because that is the event the activity's Back handling is
	 * tested on; true means the browser consumed Back, false means the activity leaves.
	 */
	private boolean back() {
		return activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * The window area holds exactly one child: selecting another tab replaces the shown view
	 * rather than adding one, and the browser view and the selected tab then refer to each other.
	 */
	@Test
	public void showTabPutsOnlyThatTabInTheWindowArea() {
		TabWindowView first = activity.getCurrentTab();
		activity.openLauncherTab();
		ViewGroup area = (ViewGroup) activity.findViewById(R.id.browser_view_window_area);
		assertEquals(1, area.getChildCount());
		assertSame(activity.getCurrentTab(), area.getChildAt(0));

		activity.selectTab(first);
		assertEquals(1, area.getChildCount());
		assertSame(first, area.getChildAt(0));
		assertSame(first, browser.getTabWindow());
		assertSame(browser, first.getBrowserView());
	}

	/**
	 * Back closes one layer per press, in a fixed order: the search bar first (the note stays
	 * visible), then the note, and only then the child tab, which brings its parent back as the
	 * current and shown tab.
	 */
	@Test
	public void backClosesSearchBarThenNoteThenChildTabForItsParent() {
		TabWindowView parent = activity.getCurrentTab();
		TabWindowView child = activity.addTab("http://child.example/", parent);
		activity.selectTab(child);
		SearchBarView searchBar = (SearchBarView) activity.findViewById(R.id.browser_view_search_bar);
		searchBar.openSearch();
		NoteView note = (NoteView) activity.findViewById(R.id.note_view);
		note.showNote("title", "text");
		TestApp.idleFor(1000);

		assertTrue(back());
		assertEquals(View.GONE, searchBar.getVisibility());
		assertEquals(View.VISIBLE, note.getVisibility());

		assertTrue(back());
		TestApp.idleFor(1000);
		assertEquals(View.GONE, note.getVisibility());
		assertEquals(2, activity.getTabCount());

		assertTrue(back());
		assertEquals(1, activity.getTabCount());
		assertSame(parent, activity.getCurrentTab());
		assertSame(parent, browser.getTabWindow());
	}

	/**
	 * The start tab plus two launcher tabs makes three; the link then takes over the current tab,
	 * so after leaving, a fresh start finds 3 - 1 = 2 tabs.
	 */
	@Test
	public void backOnRootTabLeavesToTheActivityKeepingTabsButTheOneOpenedFromALink() {
		activity.openLauncherTab();
		activity.openLauncherTab();
		// A link from another app opens in the current tab; leaving from it doesn't keep it.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://link.example/")));

		assertFalse(back());
		assertEquals(2, app.start().getTabCount());
	}

	@Test
	public void offlineBarShowsWhenConnectivityIsLostAndGoesWhenItReturns() {
		NotificationView bar = (NotificationView) activity.findViewById(R.id.browser_network_notification);
		ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as being offline; the broadcast is what makes the browser
		// check again.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestApp.idleFor(1000);
		assertTrue(bar.isShowing());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestApp.idleFor(1000);
		assertFalse(bar.isShowing());
	}

	@Test
	public void shadowCoversThePageWhileASidePanelIsOpenAndATapOnItCloses() {
		BrowserMainView main = browser.getMainView();
		View shadow = activity.findViewById(R.id.browser_view_shadow);
		TestApp.load(activity.getCurrentTab(), "http://example.com/");
		ShadowWebView page = shadowOf(activity.getCurrentTab().getWebView());
		// The flag is cleared here because the shadow keeps it set from the launch, so a true
		// value later proves the page was resumed again after the panel closed.
		ReflectionHelpers.setField(page, "onResumeCalled", false);
		main.showRightPanel();
		TestApp.idleFor(500);
		assertEquals(View.VISIBLE, shadow.getVisibility());
		// the covered page is paused, and runs again once it is uncovered
		assertTrue(page.wasOnPauseCalled());
		assertFalse(page.wasOnResumeCalled());

		shadow.performClick();
		TestApp.idleFor(500);
		assertEquals(BrowserMainView.MAIN_PANEL, main.getCurrentPanel());
		assertEquals(View.GONE, shadow.getVisibility());
		assertTrue(page.wasOnResumeCalled());
	}

	/**
	 * The touch at y = 10 is recorded before the long click, so the menu is placed from that
	 * point: with a menu 90 pixels high, its top is 10 + 90 / 3 = 40 (integer division).
	 */
	@Test
	public void textSelectionMenuNearTheTopSitsJustBelowTheTouch() {
		TestApp.load(activity.getCurrentTab(), "http://example.com/");
		long now = SystemClock.uptimeMillis();
		browser.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		browser.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 10, 0));
		activity.getCurrentTab().getWebView().onLongClick(null);
		TestApp.idle();
		// The menu is added as the browser's last child.
		View menu = browser.getChildAt(browser.getChildCount() - 1);
		assertTrue(menu instanceof TextSelectionOptionsView);
		assertTrue(menu.getHeight() > 0);
		assertEquals(10 + menu.getHeight() / 3, menu.getTop());
	}

	@Test
	public void fullScreenSlidesTheToolbarAwayAndATapBringsItBackForAWhile() {
		View on = activity.findViewById(R.id.bottom_menu_full_screen_on);
		View off = activity.findViewById(R.id.bottom_menu_full_screen_off);
		View head = activity.findViewById(R.id.browser_view_menu_head);
		// Turning full screen on swaps the on and off buttons and shows the thin header strip that
		// stands in for the hidden toolbar.
		on.performClick();
		TestApp.idleFor(500);
		assertEquals(View.VISIBLE, off.getVisibility());
		assertEquals(View.INVISIBLE, on.getVisibility());
		assertEquals(View.VISIBLE, head.getVisibility());

		// A tap on the header strip brings the toolbar back for a while.
		long now = SystemClock.uptimeMillis();
		head.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		head.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// The strip hides while the toolbar is back, and the off button can be pressed during that
		// time.
		TestApp.idleFor(500);
		assertEquals(View.GONE, head.getVisibility());
		assertTrue(off.isClickable());
		// After three more seconds the toolbar goes away again and the strip returns.
		TestApp.idleFor(3000);
		assertEquals(View.VISIBLE, head.getVisibility());

		off.performClick();
		TestApp.idleFor(500);
		assertEquals(View.VISIBLE, on.getVisibility());
		assertEquals(View.GONE, head.getVisibility());
		assertTrue(on.isClickable());
		// Leaving full screen also leaves the browser's menu flag cleared.
		assertFalse(browser.menuOpen);
	}

	@Test
	public void openNoteSurvivesRecreation() {
		NoteView note = (NoteView) activity.findViewById(R.id.note_view);
		note.showNote("Groceries", "milk");
		((TextView) note.findViewById(R.id.note_view_text)).setText("milk, eggs");
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);

		// A second activity built from the saved bundle, as after recreation.
		BrowserPlusActivity again = app.launch(saved).get();
		NoteView restored = (NoteView) again.findViewById(R.id.note_view);
		assertEquals(View.VISIBLE, restored.getVisibility());
		assertEquals("Groceries", ((TextView) restored.findViewById(R.id.note_view_title)).getText().toString());
		assertEquals("milk, eggs", ((TextView) restored.findViewById(R.id.note_view_text)).getText().toString());
	}
}
