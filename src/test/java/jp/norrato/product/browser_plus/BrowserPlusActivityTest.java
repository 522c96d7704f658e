/*
 * Launches the main screen through the TestApp rule, checks that it opens with a single tab
 * showing the launcher, and then hands it a VIEW intent the way the system would. The tab
 * reference is taken before the intent arrives, so the final URL assertion proves the page loaded
 * into that same tab. The news section then reads the NewsFeedManager singleton for this activity
 * and prints each enabled tab's item count.
 */
package jp.norrato.product.browser_plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.norrato.product.browser_plus.browser.TabWindowView;
import jp.norrato.product.browser_plus.util.NewsFeedManager;
import jp.norrato.product.browser_plus.util.RssItem;

/**
 * The start: the main screen comes up with one tab on the launcher, and a URL given to it loads in that
 * tab. Run alone with -Durl=... it prints what the main screen holds, and the news tabs with their item counts
 * when -Dbrowserplus.s3.folder=... holds a feed (see README). The feed and launcher hosts are the rule's
 * stand-in server; the screen is destroyed after the test.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserPlusActivityTest {
	@Rule
	public final TestApp app = new TestApp();

	@Test
	public void startsOnLauncherAndLoadsGivenUrl() {
		// The assertion below compares exact strings, so a value passed in must match what the
		// WebView reports, trailing slash included.
		String url = System.getProperty("url", "https://www.example.com/");
		BrowserPlusActivity activity = app.start();
		assertEquals(1, activity.getTabCount());
		TabWindowView tab = activity.getCurrentTab();
		assertTrue(tab.isLauncherShown());

		// onNewIntent is called directly rather than by restarting, so the existing activity and
		// its current tab must take the URL.
		activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		System.out.println("tabs: " + activity.getTabCount());
		System.out.println("current URL: " + tab.getWebView().getUrl());
		System.out.println("title: " + tab.getTitle());
		assertEquals(url, tab.getWebView().getUrl());

		// The news tabs, when the S3 stand-in's folder holds their index.
		NewsFeedManager feeds = NewsFeedManager.getInstance(activity);
		// The up-to-date wait is made only when the feed index file exists under the rule's
		// folder.
		if (new File(app.folder, "example-feed-en/newsfeed/newsfeed.xml").isFile()) {
			TestApp.waitFor(feeds::isUpToDate);
		}
		for (RssItem news : feeds.getEnabledTabs()) {
			// A tab's items read as null until they are loaded, so the wait comes before size() is
			// called on them.
			TestApp.waitFor(() -> feeds.getItems(news.getUrl()) != null);
			System.out.println("news tab: " + news.getTitle() + ", items: " + feeds.getItems(news.getUrl()).size());
		}
	}
}
