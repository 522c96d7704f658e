package jp.norrato.product.browser_plus.browser;

import android.net.Uri;

/**
 * URIのクリックリスナー
 */
public interface UriListener {
	/**
	 * Uiのクリック
	 *
	 * @param uri
	 */
	public void onUriClicked(Uri uri);
}
