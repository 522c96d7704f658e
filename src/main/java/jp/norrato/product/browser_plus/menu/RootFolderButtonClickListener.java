/*
 * Handles the add-bookmark dialog's folder button. It opens the folder picker with item id -10,
 * and the RootFolderSelectedCallback it passes stores the chosen folder and relabels this button.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.View;
import android.widget.Button;

final class RootFolderButtonClickListener implements
		android.view.View.OnClickListener {
	final BookmarkDialogManager owner;
	private final Button button;

	RootFolderButtonClickListener(BookmarkDialogManager bookmarkdialogmanager,
			Button button) {
		this.owner = bookmarkdialogmanager;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		BookmarkDialogManager owner = this.owner;
		long folderId = this.owner.selectedFolderId;
		BookmarkDialogManager.showFolderSelectDialog(owner, -10L,
				new RootFolderSelectedCallback(this, this.button));
	}
}
