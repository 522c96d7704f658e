package jp.norrato.product.browser_plus.menu;

import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.share.StringCallback;

final class ShareCallback implements StringCallback {
	final BookmarkShareClickListener cl;

	ShareCallback(BookmarkShareClickListener paramShareClickListener) {
        this.cl =   paramShareClickListener;
	}

	/**
	 * Opens the string returned by the dialog in the current browser tab, then closes the list
	 * activity so that tab is shown.
	 */
	public final void accept(String paramString) {
        BrowserPlusActivity.startInCurrentTab(this.cl.viewFactory.activity, paramString);
		this.cl.viewFactory.activity.finish();
	}
}
