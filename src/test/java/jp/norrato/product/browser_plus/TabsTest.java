/*
 * Tests BrowserPlusActivity's tab handling through its public methods and through the callbacks
 * WebView would invoke. Covered are launcher tabs, window.open children and the maxTabCount limit,
 * selection, closing with neighbour choice, and links arriving by intent. setUp starts a fresh
 * activity through TestApp for every test. shownTab reads the tab the browser view actually
 * displays, so each test can check that the current tab and the shown tab agree.
 */
package jp.norrato.product.browser_plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.norrato.product.browser_plus.browser.TabWindowView;

/** Tabs of the main screen: opening, window.open children and their limit, switching, closing, links from outside. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
	@Rule
	public final TestApp app = new TestApp();
	private BrowserPlusActivity activity;

	@Before
	public void setUp() {
		activity = app.start();
	}

	private TabWindowView shownTab() {
		return activity.mainView.getBrowserView().getTabWindow();
	}

	/** A page's window.open, the way WebView hands it to the tab's chrome client. */
	private TabWindowView openWindowFrom(TabWindowView tab) {
		WebView view = tab.getWebView();
		WebView.WebViewTransport transport = view.new WebViewTransport();
		Message msg = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
		assertTrue(view.getWebChromeClient().onCreateWindow(view, false, true, msg));
		return transport.getWebView() == null ? null : activity.getCurrentTab();
	}

	private void pressBack() {
		// Unlike TabStateTest's pressBack, this release carries no FLAG_TRACKING.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void openLauncherTabAddsAndShowsHome() {
		TabWindowView first = activity.getCurrentTab();
		activity.openLauncherTab();
		assertEquals(2, activity.getTabCount());
		TabWindowView tab = activity.getCurrentTab();
		assertNotSame(first, tab);
		assertSame(tab, activity.getTab(1));
		assertTrue(tab.isLauncherShown());
		assertSame(tab, shownTab());
	}

	@Test
	public void windowOpenAddsChildTabUpToTheLimitAndBackReturnsToParent() {
		TabWindowView parent = activity.getCurrentTab();
		TabWindowView child = openWindowFrom(parent);
		assertNotNull(child);
		assertNotSame(parent, child);
		// The child records its opener's tab id as its parent id.
		assertEquals(parent.getTabId(), child.getParentTabId());
		assertSame(child, shownTab());

		// Back on a child with no history closes it (closeTab without selectNext) and selects its parent.
		pressBack();
		assertEquals(1, activity.getTabCount());
		assertSame(parent, activity.getCurrentTab());
		assertSame(parent, shownTab());

		// One tab already exists, so the loop runs maxTabCount - 1 times and leaves exactly
		// maxTabCount tabs. For example, a limit of n gives n - 1 opens and a count of n.
		for (int i = 1; i < BrowserPlusActivity.maxTabCount; i++) {
			activity.openLauncherTab();
		}
		TabWindowView last = activity.getCurrentTab();
		assertEquals(BrowserPlusActivity.maxTabCount, activity.getTabCount());
		// At the limit, this openLauncherTab adds no tab and keeps last as the current tab, as the
		// asserts below show. The window.open that follows is refused as well.
		activity.openLauncherTab();
		assertNull(openWindowFrom(last));
		assertEquals(BrowserPlusActivity.maxTabCount, activity.getTabCount());
		assertSame(last, activity.getCurrentTab());
	}

	@Test
	public void selectTabShowsIt() {
		TabWindowView first = activity.getCurrentTab();
		activity.openLauncherTab();
		activity.selectTab(first);
		assertSame(first, activity.getCurrentTab());
		assertSame(first, shownTab());
	}

	@Test
	public void closeTabSelectsNeighbourAndNeverLeavesNone() {
		TabWindowView a = activity.getCurrentTab();
		activity.openLauncherTab();
		TabWindowView b = activity.getCurrentTab();
		activity.openLauncherTab();
		TabWindowView c = activity.getCurrentTab();

		// Closing the current middle tab with selectNext shows the one after it.
		activity.selectTab(b);
		activity.closeTab(b, true);
		assertEquals(2, activity.getTabCount());
		assertSame(c, activity.getCurrentTab());
		assertSame(c, shownTab());
		// A closed tab no longer has a web view.
		assertNull(b.getWebView());

		// The last in the list gives way to the one before it.
		activity.closeTab(c, true);
		assertSame(a, activity.getCurrentTab());

		// A tab other than the current one goes without changing the current one.
		activity.openLauncherTab();
		TabWindowView d = activity.getCurrentTab();
		// Closing a tab that is not current leaves the current tab alone.
		activity.closeTab(a, true);
		assertSame(d, activity.getCurrentTab());

		// The last tab closed is replaced by a launcher tab.
		activity.closeTab(d, true);
		assertEquals(1, activity.getTabCount());
		TabWindowView home = activity.getCurrentTab();
		assertNotSame(d, home);
		assertTrue(home.isLauncherShown());
		assertSame(home, shownTab());
	}

	@Test
	public void viewIntentLoadsInCurrentTabAsPendingTab() {
		TabWindowView tab = activity.getCurrentTab();
		activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://a.example/")));
		assertEquals(1, activity.getTabCount());
		assertEquals("https://a.example/", activity.getCurrentTab().getWebView().getUrl());
		assertSame(tab, activity.getPendingTab());
		// Closing the pending tab clears the pending tab, so getPendingTab returns null.
		activity.closeTab(tab, true);
		assertNull(activity.getPendingTab());
	}

	@Test
	public void startInCurrentTabLoadsUrlInCurrentTab() {
		// startInCurrentTab does not load anything itself; it starts an activity. The test catches
		// that intent and delivers it through onNewIntent, as the system would deliver it to the
		// running screen.
		BrowserPlusActivity.startInCurrentTab(activity, "https://b.example/");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(BrowserPlusActivity.class.getName(), started.getComponent().getClassName());
		activity.onNewIntent(started);
		assertEquals("https://b.example/", activity.getCurrentTab().getWebView().getUrl());
		// Unlike a plain VIEW intent from outside, this route leaves no pending tab.
		assertNull(activity.getPendingTab());
	}
}
