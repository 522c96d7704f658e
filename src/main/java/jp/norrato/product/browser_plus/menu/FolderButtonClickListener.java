/*
 * Handles the edit dialog's folder button. It opens the folder picker for the edited bookmark's id
 * and passes a FolderSelectedCallback, which records the choice in the manager's selectedFolderId
 * and relabels this button.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.View;
import android.widget.Button;

import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

final class FolderButtonClickListener implements View.OnClickListener {
	final BookmarkDialogManager owner;
	private final BookmarkItem bookmark;
	private final Button button;

	FolderButtonClickListener(BookmarkDialogManager menulist,
			BookmarkItem bmi, Button button) {
		owner = menulist;
		bookmark = bmi;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		BookmarkDialogManager owner = this.owner;
		long folderId = this.owner.selectedFolderId;
		BookmarkDialogManager.showFolderSelectDialog(owner,
				bookmark.getBookmarkId(), new FolderSelectedCallback(this,
						this.button));
	}
}
