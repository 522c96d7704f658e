/*
 * Synthesizes an ACTION_DOWN at the web view's stored touch point, with down time and event time
 * both now, and dispatches it through the view's own touch handling. The event is recycled right
 * after dispatch.
 */
package jp.norrato.product.browser_plus.browser.webview;

import android.view.MotionEvent;

/**
 * Presses at the last touch point once the shift key is held, so that dragging from there
 * extends the selection.
 */
final class SwipeGestureTask implements Runnable {
	final WebViewApi9 webView;

	SwipeGestureTask(WebViewApi9 webView) {
		this.webView = webView;
	}

	@Override
	public final void run() {
		long now = System.currentTimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, webView.getTouchX(), webView.getTouchY(), 0);
		webView.dispatchTouchEvent(event);
		event.recycle();
	}
}
