/*
 * Receives a URL string and passes it, with the bookmark list activity, to
 * BrowserPlusActivity.startInCurrentTab. It then finishes that activity.
 */
package jp.norrato.product.browser_plus.menu;

import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.share.StringCallback;

final class ShareCallback implements StringCallback {
	final BookmarkShareClickListener clickListener;

	ShareCallback(BookmarkShareClickListener clickListener) {
        this.clickListener =   clickListener;
	}

	public final void accept(String url) {
        BrowserPlusActivity.startInCurrentTab(this.clickListener.viewFactory.activity, url);
		this.clickListener.viewFactory.activity.finish();
	}
}
