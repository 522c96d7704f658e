/*
 * Handles the positive button of the new-folder dialog. It reads the typed name and adds a folder
 * under the folder whose id is the owner's selectedFolderId. It then broadcasts a bookmark update
 * and shows a confirmation toast. The dialog is dismissed whether or not a folder was made.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

/**
 * Creates a new folder under the currently selected parent when
 * the user confirms the new-folder dialog.
 */
final class CreateFolderClickListener implements DialogInterface.OnClickListener {

	private final TextView nameField;
	final BookmarkDialogManager owner;

	CreateFolderClickListener(BookmarkDialogManager owner, TextView nameField) {
		this.owner = owner;
		this.nameField = nameField;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = this.nameField.getText().toString();
		// The empty check runs before trim, so a name of only spaces passes and is saved as an
		// empty string.
		if (name.length() > 0) {
			name = name.trim();
			// The parent is looked up from selectedFolderId at click time, not when the listener
			// was built.
			BookmarkItem parentFolder = this.owner.findBookmarkById(this.owner.selectedFolderId);
			BookmarkItem.addFolder(name, parentFolder, this.owner.context);
			BrowserBroadcastReceiver.sendUpdateBookmark(this.owner.context);
			Toast.makeText(this.owner.context, R.string.bookmark_made_folder, Toast.LENGTH_SHORT).show();
		}
		dialog.dismiss();
	}

}
