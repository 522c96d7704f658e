/*
 * Handles the new-folder dialog's folder button. It opens the folder picker with item id -10 and
 * passes a FolderLabelUpdater bound to this button.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.View;
import android.widget.Button;

final class NewFolderButtonClickListener implements View.OnClickListener {
	final BookmarkDialogManager owner;
	private final Button button;

	NewFolderButtonClickListener(BookmarkDialogManager menulist, Button button) {
		owner = menulist;
		this.button = button;
	}

	@Override
	public final void onClick(View v) {

		BookmarkDialogManager owner = this.owner;
		long folderId = this.owner.selectedFolderId;
		BookmarkDialogManager.showFolderSelectDialog(owner, -10L,
				new FolderLabelUpdater(this, button));
	}
}
