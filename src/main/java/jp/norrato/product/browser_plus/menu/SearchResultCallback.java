/*
 * Menu action listener for bookmark search results. Only long clicks act: they load the item's URL
 * in the current tab and show the toolbar. Dismiss, folder-open and plain clicks do nothing.
 */
package jp.norrato.product.browser_plus.menu;

import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

final class SearchResultCallback implements MenuActionListener {

	final BookmarkSearchTask task;

	SearchResultCallback(BookmarkSearchTask task) {
		this.task = task;
	}

	@Override
	public void onDismiss() {
	}

	@Override
	public void onFolderOpened(long id) {
	}

	@Override
	public void onItemClicked(BookmarkItem item) {
	}

	@Override
	public void onItemLongClicked(BookmarkItem item) {
		// The controller's context must be a BrowserPlusActivity, as it is cast without a check.
		BrowserPlusActivity activity = (BrowserPlusActivity) this.task.controller.context;
		activity.loadUrlInCurrentTab(item.getUrl());
		activity.setToolbarVisible(true);
	}

}
