/*
 * Cancel handler for the edit dialog's neutral button; it closes the dialog without saving any
 * change.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;

final class CloseDialogClickListener implements DialogInterface.OnClickListener {
	final BookmarkDialogManager owner;

	CloseDialogClickListener(BookmarkDialogManager bookmarkdialogmanager) {
		owner = bookmarkdialogmanager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
