package jp.norrato.product.browser_plus.browser;

import jp.norrato.product.browser_plus.browser.webview.WebViewBase;

/**
 * Ends the selection options once the web view is no longer selecting; a skipped run is not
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
		if (!webView.isSelectingText()) {
			browserView.removeSelectionOptions();
		}
	}
}
