package jp.norrato.product.browser_plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.norrato.product.browser_plus.browser.TabWindowView;

/**
 * The start: the main screen comes up with one tab on the launcher, and a URL given to it loads in that
 * tab. Run alone with -Durl=... it prints what the main screen holds (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserPlusActivityTest {
	@Test
	public void startsOnLauncherAndLoadsGivenUrl() {
		String url = System.getProperty("url", "https://www.example.com/");
		BrowserPlusActivity activity = Robolectric.buildActivity(BrowserPlusActivity.class).setup().get();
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
