/*
 * Applies a picked folder to the edit dialog. The folder's id becomes the manager's
 * selectedFolderId, reached through the button listener's owner, and its title replaces the folder
 * button's text.
 */
package jp.norrato.product.browser_plus.menu;

import android.widget.Button;

import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

final class FolderSelectedCallback implements FolderSelectionListener {
	final FolderButtonClickListener owner;
	private final Button button;

	FolderSelectedCallback(FolderButtonClickListener owner,
			Button button) {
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
