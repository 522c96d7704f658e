/*
 * Handles the edit dialog's delete button. Instead of deleting right away, it asks the manager for
 * the delete confirmation dialog, which is pushed onto the manager's dialog stack.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;

import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

final class DeleteBookmarkButtonListener implements DialogInterface.OnClickListener {
	final BookmarkDialogManager owner;
	private final BookmarkItem bookmark;

	DeleteBookmarkButtonListener(BookmarkDialogManager bookmarkdialogmanager, BookmarkItem bookmarkitem) {
		owner = bookmarkdialogmanager;
		bookmark = bookmarkitem;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.showDeleteDialog(bookmark);
	}
}
