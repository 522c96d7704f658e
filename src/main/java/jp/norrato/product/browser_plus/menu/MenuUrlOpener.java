/*
 * Opens a URL string passed by the share dialog. Inside the browser activity it loads the URL in
 * the current tab's web view and hides the toolbar; from any other activity it starts the browser
 * in the current tab and finishes the caller.
 */
package jp.norrato.product.browser_plus.menu;

import android.app.Activity;

import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.share.StringCallback;

final class MenuUrlOpener implements StringCallback {
	final FavoriteMenuList owner;

	MenuUrlOpener(FavoriteMenuList owner) {
		this.owner = owner;
	}

	@Override
	public final void accept(String s) {
		Activity activity = (Activity) owner.getContext();
		if (activity instanceof BrowserPlusActivity) {
			BrowserPlusActivity bpa = (BrowserPlusActivity) activity;
			bpa.getCurrentTab().getWebView().loadUrl(s);
			bpa.hideToolbar();
		} else {
			BrowserPlusActivity.startInCurrentTab(activity, s);
			activity.finish();
		}
	}
}
