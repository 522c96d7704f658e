/*
 * Takes a link tapped in a feed page description and opens its URI, as a string, in the launcher's
 * tab window through the activity.
 */
package jp.norrato.product.browser_plus.browser;

import android.net.Uri;

import jp.norrato.product.browser_plus.BrowserPlusActivity;

final class LinkClickListener implements UriListener {
	final LauncherFeedPagerView pagerView;

	/**
	 * Constructor
	 */
	LinkClickListener(LauncherFeedPagerView parent) {
		pagerView = parent;
	}

	/**
	 * The page's context must be a BrowserPlusActivity or the cast fails.
	 */
	@Override
	public void onUriClicked(Uri uri) {
		((BrowserPlusActivity)pagerView.getContext()).openInTab(uri.toString(), pagerView.feedView.launcher.tabWindow);
	}
}
