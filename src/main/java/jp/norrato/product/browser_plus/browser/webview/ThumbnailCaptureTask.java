/*
 * Runnable posted by WebViewBase.scheduleThumbnailCapture; it only calls back into
 * captureThumbnail, which checks the listener and the view size itself.
 */
package jp.norrato.product.browser_plus.browser.webview;

/**
 * Captures the page thumbnail for the web view's listener, if one is still set.
 */
final class ThumbnailCaptureTask implements Runnable {
	final WebViewBase webView;

	ThumbnailCaptureTask(WebViewBase webView) {
		this.webView = webView;
	}

	@Override
	public final void run() {
		webView.captureThumbnail();
	}
}
