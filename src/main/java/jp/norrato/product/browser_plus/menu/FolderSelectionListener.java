package jp.norrato.product.browser_plus.menu;

import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

/**
 * Callback interface for folder selection.
 */
interface FolderSelectionListener {

	/**
	 * Called with the folder the user picked; implementations update their own state.
	 */
	void onFolderSelected(BookmarkItem folder);

}
