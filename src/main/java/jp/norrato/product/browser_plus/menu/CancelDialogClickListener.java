/*
 * Cancel handler for the add-bookmark dialog; it dismisses that dialog and saves nothing.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
	final BookmarkDialogManager owner;

	CancelDialogClickListener(BookmarkDialogManager dialogmanager) {
		owner = dialogmanager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
