/*
 * Tests the tab's WebViewBase inside a started BrowserPlusActivity, whose current tab has loaded a
 * page before each test. One test forces SDK_INT to check which subclass create returns, and
 * another fires the download listener to check the stored record and the DownloadService start.
 * The long-press tests install FakeWebEngine for the link reply and set a hit test result, then
 * press and wait until the handler opens a ring menu. That menu is read as the last child of the
 * content view, and each test clicks an item by index.
 */
package jp.norrato.product.browser_plus.browser.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import jp.norrato.android.util.DownloadService;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.RingIconMenuView;
import jp.norrato.product.browser_plus.TestApp;
import jp.norrato.product.browser_plus.browser.TabWindowView;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;
import jp.norrato.product.browser_plus.browser.storage.DownloadItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The tab's web view: its class per SDK, page downloads and the long-press link menu. */
@RunWith(RobolectricTestRunner.class)
public class WebViewBaseTest {
	private static final String LINK = "http://example.com/next.html";
	private BrowserPlusActivity activity;
	private TabWindowView tab;
	@Rule
	public final TestApp app = new TestApp();
	private WebViewBase web;

	@Before
	public void setUp() {
		activity = app.start();
		tab = activity.getCurrentTab();
		activity.loadUrlInCurrentTab("http://example.com/");
		web = tab.getWebView();
	}

	@Test
	public void createPicksTheClassOfTheRunningSdk() {
		// The test SDK gives WebViewApi19, while forcing SDK_INT to 14 makes create choose
		// WebViewApi14.
		assertEquals(WebViewApi19.class, web.getClass());
		int sdk = Build.VERSION.SDK_INT;
		try {
			// SDK_INT is global, so it is restored in finally even if the assertion fails;
			// otherwise later tests would run at the wrong level.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 14);
			assertEquals(WebViewApi14.class, WebViewBase.create(activity).getClass());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void pageDownloadGoesToDownloadServiceWithItsRecord() {
		// The listener's arguments are URL, user agent, content disposition, MIME type and length,
		// and the record keeps all of them except the disposition.
		shadowOf(web).getDownloadListener().onDownloadStart("http://example.com/f.zip", "UA", null,
				"application/zip", 1234);
		DownloadItem[] all = DownloadItem.listAll(activity);
		assertEquals(1, all.length);
		assertEquals("http://example.com/f.zip", all[0].getUrl());
		assertEquals("application/zip", all[0].getMimeType());
		assertEquals(1234, all[0].getTotalBytes());
		assertEquals("UA", all[0].getUserAgent());
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
		// The service learns which record to fill from this extra, which holds the record's id; -1
		// is only the default read back when the extra is absent.
		assertEquals(all[0].getRecordId(), started.getLongExtra("extra_downloads_id", -1));
	}

	/** Holds a finger on a link until the long press ends and returns the ring menu it opens. */
	private RingIconMenuView longPressLink() throws Exception {
		return longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, LINK, LINK, 6);
	}

	/**
	 * items is the menu size the caller expects: 6 for a link and 7 for a plain image.
	 */
	private RingIconMenuView longPress(int type, String extra, String link, int items) throws Exception {
		FakeWebEngine.install(web, link, "Next");
		// The hit test result tells the view what lies under the finger, and the engine supplies
		// the link through its message.
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
		long now = SystemClock.uptimeMillis();
		web.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
		// the handler measures the press on the wall clock, which Robolectric's looper does not move:
		// date the press back as if the finger had been held that long
		((LongPressHandler) ReflectionHelpers.getField(web, "longPressHandler")).startTime -= 750;
		// Idling 400 ms runs the handler's pending checks, and with the press dated back they now
		// see it as long enough.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The ring menu is added on top of the content view, so it is that view's last child.
		RingIconMenuView menu = (RingIconMenuView) content.getChildAt(content.getChildCount() - 1);
		assertEquals(items, menu.getItems().size());
		return menu;
	}

	@Test
	public void longPressMenuOpensCopiesBookmarksAndDownloadsTheLink() throws Exception {
		// Item 1 opens the link in a new tab, which becomes the current one.
		longPressLink().getItems().get(1).performClick();
		assertEquals(2, activity.getTabCount());
		assertEquals(LINK, activity.getCurrentTab().getWebView().getUrl());

		// Returns to the first tab so the next presses use the same web view.
		activity.selectTab(tab);
		// Item 4 copies the link to the clipboard and confirms it with a toast.
		longPressLink().getItems().get(4).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("URL copied.", ShadowToast.getTextOfLatestToast());

		// For a link that is not yet bookmarked, item 3 opens the add dialog with the URL filled
		// in.
		longPressLink().getItems().get(3).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(LINK, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.bookmark_edit_url_textbox))
				.getText().toString());

		// Once the URL is bookmarked, the same item opens the edit dialog instead.
		BookmarkItem.addBookmark("Next", LINK, null, activity);
		longPressLink().getItems().get(3).performClick();
		assertEquals(activity.getString(R.string.bookmark_edit_dialog_title),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());

		// Item 0 downloads the link, which makes it the newest download record.
		longPressLink().getItems().get(0).performClick();
		assertEquals(LINK, DownloadItem.listAll(activity)[0].getUrl());
	}

	@Test
	public void longPressOnAPlainImageOffersItsMenu() throws Exception {
		String image = "http://example.com/cat.png";
		// the engine reports no link for an image outside any link
		longPress(WebView.HitTestResult.IMAGE_TYPE, image, null, 7).getItems().get(1).performClick();
		// For a plain image, item 1 downloads the image URL itself.
		assertEquals(image, DownloadItem.listAll(activity)[0].getUrl());
	}
}
