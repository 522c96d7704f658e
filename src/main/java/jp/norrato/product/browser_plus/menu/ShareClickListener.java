/*
 * Share button handler for an ImageViewDialog that has a record list: it re-enables the dialog's
 * buttons, then passes the current record and the share menu id to ImageMenuList.performAction.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.content.DialogInterface;

import jp.norrato.product.browser_plus.R;

final class ShareClickListener implements DialogInterface.OnClickListener {
	private final ImageViewDialog dialog;
	private final Context context;
	
	ShareClickListener(final ImageViewDialog dialog, final Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	/* (非 Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(final DialogInterface target, final int which) {
		ImageViewDialog.enableButtons(this.dialog);
		// The record is read at click time, so the share follows left and right navigation to the
		// image shown now.
		ImageMenuList.performAction(this.dialog.getRecord(), R.id.menu_list_subwindow_share, this.context);
	}
	
}
