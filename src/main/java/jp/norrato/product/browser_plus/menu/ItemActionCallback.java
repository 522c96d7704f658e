package jp.norrato.product.browser_plus.menu;

import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

/**
 * Taps and long taps are handled the same way. The item's edit dialog opens without a delete
 * button (the rows have their own) and the delete button visibility is updated.
 */
final class ItemActionCallback implements MenuActionListener {
	ItemActionCallback(AllBookmarkItemListActivity edit) {
		this.activity = edit;
	}

	public final void onItemClicked(BookmarkItem item) {
		activity.menu.showEditDialog(item, false);
		activity.updateDeleteButtonVisibility();
	}

	/**
	 * Dismiss and folder-open events are ignored in this list.
	 */
	public final void onDismiss() {
	}

	public final void onFolderOpened(long folderId) {
	}

	public final void onItemLongClicked(BookmarkItem item) {
		activity.menu.showEditDialog(item, false);
		activity.updateDeleteButtonVisibility();
	}

	final AllBookmarkItemListActivity activity;
}
