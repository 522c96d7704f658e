/*
 * Callbacks a menu fires when it closes, when a bookmark is tapped or long-pressed, and when a
 * folder opens.
 */
package jp.norrato.product.browser_plus.menu;

import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

public interface MenuActionListener {

    void onDismiss();
	void onItemClicked(BookmarkItem record);
	void onItemLongClicked(BookmarkItem record);
	void onFolderOpened(long folderId);

}
