package jp.norrato.product.browser_plus.menu;

import android.widget.Button;

import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

/**
 * Updates the target button's label and the holder's selected folder id
 * when the user picks a folder.
 */
final class FolderLabelUpdater implements FolderSelectionListener {

	private final Button label;
	final NewFolderButtonClickListener owner;

	FolderLabelUpdater(NewFolderButtonClickListener owner, Button label) {
		this.owner = owner;
		this.label = label;
	}

	@Override
	public void onFolderSelected(BookmarkItem folder) {
		// Record the choice before relabelling, so the stored folder id and the button text always
		// name the same folder.
		this.owner.owner.selectedFolderId = folder.getBookmarkId();
		this.label.setText(folder.getTitle());
	}

}
