package jp.norrato.product.browser_plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.norrato.product.browser_plus.browser.TabWindowView;

/**
 * The start: the main screen comes up with one tab on the launcher, and a URL given to it loads in that
 * tab. Run alone with -Durl=... it prints what the main screen holds (see README). The feed and launcher
 * hosts are the rule's local server; the screen is destroyed after the test.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserPlusActivityTest {
	@Rule
	public final TestApp app = new TestApp();

	@Test
	public void startsOnLauncherAndLoadsGivenUrl() {
		String url = System.getProperty("url", "https://www.example.com/");
		BrowserPlusActivity activity = app.start();
		assertEquals(1, activity.getTabCount());
		TabWindowView tab = activity.getCurrentTab();
		assertTrue(tab.isLauncherShown());

		activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		System.out.println("tabs: " + activity.getTabCount());
		System.out.println("current URL: " + tab.getWebView().getUrl());
		System.out.println("title: " + tab.getTitle());
		assertEquals(url, tab.getWebView().getUrl());
	}
}
