/*
 * Holds BookmarkSearchTask's matches; the byte constructor ignores its argument.
 */
package jp.norrato.product.browser_plus.menu;

import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

final class SearchResult {
	// 検索結果
	BookmarkItem[] bookmarks;

	private SearchResult() {
	}

	SearchResult(byte marker) {
		this();
	}
}
