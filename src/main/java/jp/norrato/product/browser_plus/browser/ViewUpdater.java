package jp.norrato.product.browser_plus.browser;

import jp.norrato.product.browser_plus.browser.webview.WebViewBase;

/**
 * Refreshes the owner's views, but only while the web view is not busy; a skipped run is not
 * rescheduled here.
 */
final class ViewUpdater implements Runnable {
	final BrowserView browserView;
	private final WebViewBase webView;

	ViewUpdater(BrowserView parent, WebViewBase target) {
		browserView = parent;
		webView = target;
	}

	@Override
	public void run() {
		if (!webView.isBusy()) {
			browserView.owner.updateViews();
		}
	}
}
