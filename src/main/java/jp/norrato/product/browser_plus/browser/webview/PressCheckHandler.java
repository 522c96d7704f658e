/*
 * Each message 0 triggers one check on the handler's looper; scheduleCheck keeps at most one check
 * pending.
 */
package jp.norrato.product.browser_plus.browser.webview;

import android.os.Handler;
import android.os.Message;

/**
 * Checks, half a second after selection was started, that it did start; if not, the pending
 * selection is ended so the options panel goes away.
 */
final class PressCheckHandler extends Handler {
	final WebViewApi14 webView;

	PressCheckHandler(WebViewApi14 webView) {
		this.webView = webView;
	}

	/**
	 * A check still waiting is replaced by the new one.
	 */
	final void scheduleCheck() {
		removeMessages(0);
		// Example: calls at 0 ms and 300 ms leave a single check, at 800 ms.
		sendEmptyMessageDelayed(0, 500);
	}

	@Override
	public final void handleMessage(Message msg) {
		if (!webView.isSelectingText()) {
			webView.endTextSelection();
		}
	}
}
