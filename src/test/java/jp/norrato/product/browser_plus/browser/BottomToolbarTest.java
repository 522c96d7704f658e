/*
 * Clicks the bottom toolbar's buttons on a freshly started activity and checks the effects.
 * Covered are tab history, the side panels, the tab-count badge, and the plus button's ring; under
 * sw600dp, the tablet-only reload, address-bar, new-tab and close-tab buttons. Clicks use
 * performClick without idling, so each assert sees the click's direct effect, and only the overlay
 * checks move the looper clock. lastChild finds the newest overlay of a type in the content view,
 * and iconRes gives the resource an icon was made from.
 */
package jp.norrato.product.browser_plus.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.norrato.product.browser_plus.BrowserMainView;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.RingIconMenuView;
import jp.norrato.product.browser_plus.TestApp;

/** The bottom toolbar: each button does its job (tablet-only buttons under sw600dp). */
@RunWith(RobolectricTestRunner.class)
public class BottomToolbarTest {
	@Rule
	public final TestApp app = new TestApp();
	private BrowserPlusActivity activity;

	@Before
	public void start() {
		activity = app.start();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private ViewGroup content() {
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}

	private <T extends View> T lastChild(Class<T> type) {
		ViewGroup content = content();
		// Searches from the end, so the most recently added view of that type wins, such as the
		// ring opened by the latest click.
		for (int i = content.getChildCount() - 1; i >= 0; i--) {
			if (type.isInstance(content.getChildAt(i))) {
				return type.cast(content.getChildAt(i));
			}
		}
		return null;
	}

	private static int iconRes(View item) {
		// Robolectric records the resource id a drawable was created from, so icons are compared
		// by id rather than by pixels.
		return shadowOf(((ImageView) item).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void backAndForwardWalkTheTabHistoryThroughItsHomeScreen() {
		TabWindowView tab = activity.getCurrentTab();
		TestApp.load(tab, "http://a.example/");
		TestApp.load(tab, "http://b.example/");
		assertTrue(activity.findViewById(R.id.bottom_menu_back).isEnabled());

		// History holds a then b. The first back reaches a, and the second goes past the first
		// page to the tab's launcher.
		click(R.id.bottom_menu_back);
		assertEquals("http://a.example/", tab.getWebView().getUrl());
		click(R.id.bottom_menu_back);
		assertTrue(tab.isLauncherShown());

		// Forward from the launcher returns to the first page, then to the second.
		click(R.id.bottom_menu_forward);
		assertFalse(tab.isLauncherShown());
		assertEquals("http://a.example/", tab.getWebView().getUrl());
		click(R.id.bottom_menu_forward);
		assertEquals("http://b.example/", tab.getWebView().getUrl());
	}

	@Test
	public void sideButtonsOpenTheirPanelAndCloseAnyPanel() {
		BrowserMainView main = ((BrowserView) activity.findViewById(R.id.browser_main_browser)).getMainView();
		click(R.id.bottom_menu_left_view);
		assertEquals(BrowserMainView.LEFT_PANEL, main.getCurrentPanel());
		// A side button toggles: pressed again, it returns to MAIN_PANEL.
		click(R.id.bottom_menu_left_view);
		assertEquals(BrowserMainView.MAIN_PANEL, main.getCurrentPanel());
		click(R.id.bottom_menu_right_view);
		assertEquals(BrowserMainView.RIGHT_PANEL, main.getCurrentPanel());
		click(R.id.bottom_menu_right_view);
		assertEquals(BrowserMainView.MAIN_PANEL, main.getCurrentPanel());
	}

	@Test
	public void windowCountBadgeShowsTheTabCountFromTwo() {
		TextView badge = (TextView) activity.findViewById(R.id.bottom_menu_window_list_num);
		// With one tab the badge is empty, not "1".
		assertEquals("", badge.getText().toString());
		activity.openLauncherTab();
		assertEquals("2", badge.getText().toString());
		// Back at one tab, the badge empties again.
		activity.closeTab(activity.getCurrentTab(), true);
		assertEquals("", badge.getText().toString());
	}

	@Test
	public void plusButtonOpensTheExpandRingOfferingTheOtherUserAgent() {
		click(R.id.bottom_menu_plus);
		RingIconMenuView ring = lastChild(RingIconMenuView.class);
		// Seven items. Item 5 offers the user-agent mode that is not in use, so in mobile mode it
		// shows the PC icon.
		assertEquals(7, ring.getItems().size());
		assertEquals(R.drawable.expand_icon_search, iconRes(ring.getItems().get(0)));
		assertEquals(R.drawable.expand_icon_useragent_pc, iconRes(ring.getItems().get(5)));
		assertTrue(ring.getListener() instanceof MenuActionListener);

		// commit writes synchronously, so the next click sees desktop mode.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_desktop_mode", true).commit();
		// A new click builds a new ring, and lastChild picks that one over the earlier ring.
		click(R.id.bottom_menu_plus);
		assertEquals(R.drawable.expand_icon_useragent_sp, iconRes(lastChild(RingIconMenuView.class).getItems().get(5)));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletReloadButtonStopsALoadingPageAndReloadsALoadedOne() {
		TabWindowView tab = activity.getCurrentTab();
		ImageView reload = (ImageView) activity.findViewById(R.id.bottom_menu_reload);
		tab.loadUrl("http://a.example/");
		// loadUrl followed by onPageStarted leaves the page loading, so the button shows stop.
		tab.getWebViewClient().onPageStarted(tab.getWebView(), "http://a.example/", null);
		assertEquals(R.drawable.browser_menu_stop_enabled, shadowOf(reload.getDrawable()).getCreatedFromResId());

		// While the page loads, a click stops it: the icon turns to reload and no reload is made.
		reload.performClick();
		assertEquals(R.drawable.browser_menu_reload_enabled, shadowOf(reload.getDrawable()).getCreatedFromResId());
		assertEquals(0, shadowOf(tab.getWebView()).getReloadInvocations());

		// Once the page has finished, the same click reloads, counted once, and the icon shows
		// stop again.
		tab.getWebViewClient().onPageFinished(tab.getWebView(), "http://a.example/");
		reload.performClick();
		assertEquals(1, shadowOf(tab.getWebView()).getReloadInvocations());
		assertEquals(R.drawable.browser_menu_stop_enabled, shadowOf(reload.getDrawable()).getCreatedFromResId());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletAddressBarButtonOpensTheAddressInput() {
		click(R.id.bottom_menu_focus_addressbar);
		assertTrue(((BrowserView) activity.findViewById(R.id.browser_main_browser)).getMainView().isTitleBarInputShown());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletNewTabAndCloseTabRunTheirOverlayAndLeaveNone() {
		TabWindowView first = activity.getCurrentTab();
		// The child count before the click; each button's overlay adds exactly one child.
		int contentViews = content().getChildCount();
		click(R.id.bottom_menu_open_tab);
		assertEquals(2, activity.getTabCount());
		assertTrue(activity.getCurrentTab().isLauncherShown());
		assertEquals(contentViews + 1, content().getChildCount());
		// After a second the overlay has been removed and overlayActivity cleared.
		TestApp.idleFor(1000);
		assertEquals(contentViews, content().getChildCount());
		assertNull(BrowserMenuView.overlayActivity);

		click(R.id.bottom_menu_close_tab);
		assertEquals(1, activity.getTabCount());
		// Closing the new tab makes the first tab current again.
		assertSame(first, activity.getCurrentTab());
		assertEquals(contentViews + 1, content().getChildCount());
		TestApp.idleFor(1000);
		assertEquals(contentViews, content().getChildCount());
		assertNull(BrowserMenuView.overlayActivity);
	}
}
