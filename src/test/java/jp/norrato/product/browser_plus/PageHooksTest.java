/*
 * Takes the current tab's chrome client and calls the hooks a page would trigger. For a file
 * chooser the activity starts a chooser intent wrapping an ACTION_GET_CONTENT picker; the result
 * delivered back through the shadow reaches the page's callback. A custom view is placed directly
 * in the content frame, and a back-key release removes it again.
 */
package jp.norrato.product.browser_plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.product.browser_plus.browser.BrowserChromeClient;

/** What a page asks of the main screen through its chrome client: a file to upload, a full-screen view. */
@RunWith(RobolectricTestRunner.class)
public class PageHooksTest {
	@Rule
	public final TestApp app = new TestApp();
	private BrowserPlusActivity activity;
	private BrowserChromeClient chrome;

	@Before
	public void setUp() {
		activity = app.start();
		// The chrome client set on the first tab's WebView is BrowserChromeClient, so its
		// file-chooser overloads can be called.
		chrome = (BrowserChromeClient) activity.getCurrentTab().getWebView().getWebChromeClient();
	}

	@Test
	public void fileChosenGoesToThePageAndCancelGivesNull() {
		List<Uri> received = new ArrayList<Uri>();
		// The callback appends every value it gets, so the list size counts how many times the
		// page was answered.
		chrome.openFileChooser(received::add, "image/*");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("image/*", picker.getType());
		Uri file = Uri.parse("content://files/1");
		// The result is matched to the chooser intent the activity started, and its data Uri is
		// passed on.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
		assertEquals(1, received.size());
		// The very Uri instance given in the result reaches the page.
		assertSame(file, received.get(0));

		// The overload without a type asks the picker for any type, as asserted next.
		chrome.openFileChooser(received::add);
		chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("*/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertEquals(2, received.size());
		// A cancel still answers the page, with null, so it is not left waiting for a file.
		assertNull(received.get(1));
	}

	@Test
	public void fullScreenViewCoversTheScreenUntilBack() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		int[] hidden = new int[1];
		// The counter sits in an array because a lambda may only capture effectively final locals.
		WebChromeClient.CustomViewCallback callback = () -> hidden[0]++;
		View video = new View(activity);
		chrome.onShowCustomView(video, callback);
		assertSame(content, video.getParent());

		// A second one while the first is shown is turned down at once.
		int[] refused = new int[1];
		View other = new View(activity);
		// The second view's callback runs at once and the view is never attached.
		chrome.onShowCustomView(other, () -> refused[0]++);
		assertEquals(1, refused[0]);
		assertNull(other.getParent());

		// Back is consumed while the custom view shows: it removes the view, calls its callback
		// once and closes no tab.
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertNull(video.getParent());
		assertEquals(1, hidden[0]);
		assertEquals(1, activity.getTabCount());
	}
}
