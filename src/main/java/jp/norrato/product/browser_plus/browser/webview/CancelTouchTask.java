/*
 * Builds an ACTION_CANCEL at the web view's stored touch point and dispatches it through the
 * view's own touch handling. The event is then recycled and must not be used afterwards.
 */
package jp.norrato.product.browser_plus.browser.webview;

import android.view.MotionEvent;

/**
 * Ends, with a cancel event, the synthetic press that started selection.
 */
final class CancelTouchTask implements Runnable {
	final WebViewApi16 webView;

	CancelTouchTask(WebViewApi16 webView) {
		this.webView = webView;
	}

	@Override
	public final void run() {
		long now = System.currentTimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, webView.getTouchX(), webView.getTouchY(), 0);
		webView.dispatchTouchEvent(event);
		event.recycle();
	}
}
