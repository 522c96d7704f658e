/*
 * Opens the feed entry on the current pager page in a browser tab. It finds that page by the
 * Integer position tag that the feed pager adapter sets on each page.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;

import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;

final class LauncherFeedOpenListener implements View.OnClickListener {
	final LauncherFeedView feedView;

	/**
	 * Constructor
	 */
	LauncherFeedOpenListener(LauncherFeedView parent) {
		feedView = parent;
	}

	@Override
	public void onClick(View v) {
		View view = feedView.pager.findViewWithTag(feedView.pager.getCurrentItem());
		if (view != null) {
			Object tag = view.getTag(R.id.tag_launcher_feed_url);
			// Only entry pages carry the URL tag, so on a category-move page the tag is null and
			// nothing opens.
			if (tag != null) ((BrowserPlusActivity)feedView.getContext()).openInTab(tag.toString(), feedView.launcher.tabWindow);
		}
	}
}
