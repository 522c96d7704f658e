/*
 * Applies a folder picked in the add-bookmark dialog. Its id becomes the manager's
 * selectedFolderId, which AddBookmarkClickListener reads when saving, and its title becomes the
 * button text.
 */
package jp.norrato.product.browser_plus.menu;

import android.widget.Button;

import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

final class RootFolderSelectedCallback implements FolderSelectionListener {
	final RootFolderButtonClickListener owner;
	private final Button button;

	RootFolderSelectedCallback(
			RootFolderButtonClickListener owner, Button button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public final void onFolderSelected(BookmarkItem bookmarkitem) {
		owner.owner.selectedFolderId = bookmarkitem
				.getBookmarkId();
		button.setText(bookmarkitem.getTitle());
	}
}
