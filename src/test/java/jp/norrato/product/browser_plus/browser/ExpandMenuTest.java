/*
 * Drives each item of the plus button's ring menu by index through `TestApp.ringItem`. Index 1 is
 * bookmark, 2 web clip, 3 share, 4 launcher home and 5 desktop mode; index 0 is covered in
 * `FindInPageTest`. Most tests first tap the item on the fresh tab with no page, expecting an
 * error toast. They then load a page with `TestApp.load` and check the toast, dialog, stored rows
 * or web view settings it produces.
 */
package jp.norrato.product.browser_plus.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.norrato.android.view.HomeItem;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;
import jp.norrato.product.browser_plus.browser.storage.WebClip;
import jp.norrato.product.browser_plus.browser.storage.WebClipDao;
import jp.norrato.product.browser_plus.share.ShareDialog;
import jp.norrato.product.browser_plus.util.LauncherManager;

/** The ring menu of the plus button: bookmark, web clip, share, add to the launcher, desktop mode (exit: ExitTest). */
@RunWith(RobolectricTestRunner.class)
public class ExpandMenuTest {
	/**
	 * Desktop mode is expected to put this exact user agent string on every tab's web view.
	 */
	private static final String DESKTOP_UA = "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_8; ja_jp) AppleWebKit/533.21.1 (KHTML, like Gecko) Version/5.0.5 Safari/533.21.1";
	@Rule
	public final TestApp app = new TestApp();
	private BrowserPlusActivity activity;
	private TabWindowView tab;

	@Before
	public void setUp() {
		activity = app.start();
		tab = activity.getCurrentTab();
	}

	@Test
	public void bookmarkIsAddedOnceThenOpenedForEditing() {
		// No page is loaded yet, so there is nothing to bookmark and only the error toast appears.
		TestApp.ringItem(activity, 1);
		assertEquals(activity.getString(R.string.bookmark_add_error), ShadowToast.getTextOfLatestToast());

		TestApp.load(tab, "https://a.example/");
		TestApp.ringItem(activity, 1);
		assertEquals(activity.getString(R.string.bookmark_added), ShadowToast.getTextOfLatestToast());
		BookmarkItem item = BookmarkItem.findByUrl("https://a.example/", activity);
		assertNotNull(item);

		// The reset makes `getLatestDialog` see only a dialog opened by the next tap. A second tap
		// on an already bookmarked URL opens the editor instead of adding a duplicate.
		ShadowDialog.reset();
		TestApp.ringItem(activity, 1);
		assertNotNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void webClipIsMadeOnlyAfterConfirming() {
		TestApp.ringItem(activity, 2);
		assertEquals(activity.getString(R.string.web_clip_error), ShadowToast.getTextOfLatestToast());

		TestApp.load(tab, "https://a.example/");
		TestApp.ringItem(activity, 2);
		// Cancelling stores nothing. A query with all arguments null returns every clip, so the
		// expected count of 0 means the table is empty.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative_button).performClick();
		assertEquals(0, WebClipDao.query(activity, null, null, null, null).length);
		TestApp.ringItem(activity, 2);
		// Confirming stores exactly one clip, whose base URL is the loaded page.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
		WebClip[] clips = WebClipDao.query(activity, null, null, null, null);
		assertEquals(1, clips.length);
		assertEquals("https://a.example/", clips[0].getBaseUrl());
	}

	@Test
	public void shareOpensTheShareDialogForAWebPageOnly() {
		TestApp.ringItem(activity, 3);
		assertEquals(activity.getString(R.string.share_error), ShadowToast.getTextOfLatestToast());
		TestApp.load(tab, "https://a.example/");
		TestApp.ringItem(activity, 3);
		// With a web page loaded, the dialog opened must be the share dialog type, not some other
		// dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
	}

	@Test
	public void pageIsAddedToTheLauncherHome() {
		TestApp.load(tab, "https://a.example/");
		TestApp.ringItem(activity, 4);
		assertEquals(activity.getString(R.string.launcher_home_add_complete), ShadowToast.getTextOfLatestToast());
		boolean found = false;
		for (HomeItem i : LauncherManager.getInstance(activity).getLinks()) {
			// The `|=` keeps `found` true once any link matches, whatever else the list holds.
			found |= "https://a.example/".equals(i.getUrl());
		}
		assertTrue(found);
	}

	@Test
	public void desktopModeSetsTheUserAgentOfEveryTabAndReloadsTheCurrentOne() {
		TestApp.load(tab, "https://a.example/");
		// The second tab has no parent and is not current; it shows that desktop mode reaches tabs
		// other than the current one.
		TabWindowView other = activity.addTab("https://b.example/", null);
		TestApp.ringItem(activity, 5);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_desktop_mode", false));
		assertEquals(DESKTOP_UA, tab.getWebView().getSettings().getUserAgentString());
		assertEquals(DESKTOP_UA, other.getWebView().getSettings().getUserAgentString());
		// Only the current tab is reloaded, and only once.
		assertEquals(1, shadowOf(tab.getWebView()).getReloadInvocations());
		// A new tab's web view takes it too.
		assertEquals(DESKTOP_UA, activity.addTab("https://c.example/", null).getWebView().getSettings().getUserAgentString());

		// A second tap turns the mode off again, and tabs drop the desktop user agent.
		TestApp.ringItem(activity, 5);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_desktop_mode", false));
		assertFalse(DESKTOP_UA.equals(other.getWebView().getSettings().getUserAgentString()));
	}
}
