package jp.norrato.product.browser_plus.menu;

import android.view.View;

import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

final class FolderDeleteListener implements android.view.View.OnClickListener {
	private final BookmarkItem item;
	final EditItemViewFactory viewFactory;

	FolderDeleteListener(EditItemViewFactory paramEditItemViewFactory, BookmarkItem paramBookmarkItem) {
		this.viewFactory = paramEditItemViewFactory;
		this.item = paramBookmarkItem;
	}

	/**
	 * Removes this folder through the activity's menu, then lets the activity work out the delete
	 * button visibility again.
	 */
	public final void onClick(View paramView) {
		this.viewFactory.activity.menu.showDeleteDialog(this.item);
		this.viewFactory.activity.updateDeleteButtonVisibility();
	}
}
