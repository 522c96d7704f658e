/*
 * Dialog button handler that only dismisses the dialog; the stored owner is not read here.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;

/**
 * Dismisses the owning dialog without performing any action.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {

	final BookmarkDialogManager owner;

	CancelClickListener(BookmarkDialogManager owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
