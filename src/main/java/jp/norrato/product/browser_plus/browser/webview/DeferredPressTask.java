/*
 * Reads the selection state only when it runs, so a selection that began between posting and
 * running is kept.
 */
package jp.norrato.product.browser_plus.browser.webview;

/**
 * Runs after the press that should have selected text; when no selection came of it, the pending
 * copy is dropped and the options panel closed.
 */
final class DeferredPressTask implements Runnable {
	final WebViewApi19 webView;

	DeferredPressTask(WebViewApi19 webView) {
		this.webView = webView;
	}

	@Override
	public final void run() {
		if (!webView.isSelectingText()) {
			webView.endTextSelection();
		}
	}
}
