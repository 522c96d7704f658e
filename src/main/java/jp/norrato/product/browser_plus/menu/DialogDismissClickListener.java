/*
 * Cancel handler for the manager's delete confirmation dialog; it dismisses that one dialog and
 * deletes nothing.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;

final class DialogDismissClickListener implements DialogInterface.OnClickListener {
	final BookmarkDialogManager owner;

	DialogDismissClickListener(BookmarkDialogManager bookmarkdialogmanager) {
		owner = bookmarkdialogmanager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
