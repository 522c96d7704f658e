/*
 * Checks find in page, opened from ring menu item 0. With no page loaded the item only shows an
 * error toast. With a page loaded it shows the search bar and sets the static find flag on
 * `WebViewBase`. The test then feeds match counts straight into the web view's find listener to
 * check the badge and arrow states, and finally closes the bar.
 */
package jp.norrato.product.browser_plus.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;
import jp.norrato.product.browser_plus.browser.webview.WebViewBase;

/** Find in page, opened from the ring menu: match count and close. */
@RunWith(RobolectricTestRunner.class)
public class FindInPageTest {
	@Rule
	public final TestApp app = new TestApp();

	/** Reports find results the way WebView does, through the listener it holds. */
	private static void report(WebView web, int matches) {
		// Reads the web view's private listener field by name, so the count reaches the search bar
		// by the same path a real find result takes.
		WebView.FindListener distributor = ReflectionHelpers.getField(web, "mFindListener");
		// The arguments are active match ordinal 0, the total number of matches, and done set to
		// true.
		distributor.onFindResultReceived(0, matches, true);
	}

	@Test
	public void barFromRingMenuShowsMatchCountAndCloses() {
		BrowserPlusActivity activity = app.start();
		TabWindowView tab = activity.getCurrentTab();
		SearchBarView bar = activity.findViewById(R.id.browser_view_search_bar);
		TestApp.ringItem(activity, 0);
		assertEquals(activity.getString(R.string.search_error), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, bar.getVisibility());

		TestApp.load(tab, "https://a.example/");
		TestApp.ringItem(activity, 0);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The flag is static, so its state outlives the bar; closing must clear it, as checked at
		// the end.
		assertTrue(WebViewBase.isFindIsUp());

		((TextView) bar.findViewById(R.id.search_bar_word)).setText("cat");
		// Three matches: the badge shows "3" and both the forward and back arrows are enabled.
		report(tab.getWebView(), 3);
		TextView badge = bar.findViewById(R.id.search_bar_badge);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());
		assertTrue(bar.findViewById(R.id.search_bar_forward).isEnabled());
		assertTrue(bar.findViewById(R.id.search_bar_back).isEnabled());

		((TextView) bar.findViewById(R.id.search_bar_word)).setText("dog");
		// Zero matches hide the badge and disable the forward arrow.
		report(tab.getWebView(), 0);
		assertEquals(View.GONE, badge.getVisibility());
		assertFalse(bar.findViewById(R.id.search_bar_forward).isEnabled());

		// Close hides the bar and clears the static flag.
		bar.findViewById(R.id.search_bar_close).performClick();
		assertEquals(View.GONE, bar.getVisibility());
		assertFalse(WebViewBase.isFindIsUp());
	}
}

