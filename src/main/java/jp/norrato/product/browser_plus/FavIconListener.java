/*
 * Icon listener for WebIconDatabase that keeps a BrowserMainView and a BrowserWebCallback. Its
 * onReceivedIcon does nothing with the URL or bitmap it receives.
 */
package jp.norrato.product.browser_plus;

import android.graphics.Bitmap;
import android.webkit.WebIconDatabase;

import jp.norrato.product.browser_plus.browser.BrowserWebCallback;

final class FavIconListener implements WebIconDatabase.IconListener {

	private final BrowserWebCallback callback;

	final BrowserMainView view;

	FavIconListener(BrowserMainView view, BrowserWebCallback callback) {
		super();
		this.view = view;
		this.callback = callback;
	}

	@Override
	public final void onReceivedIcon(String url, Bitmap bitmap) {
	}
}
