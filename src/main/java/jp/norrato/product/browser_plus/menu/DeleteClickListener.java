/*
 * Delete button handler for an ImageViewDialog that has a record list: on click it passes the
 * dialog's current record and the delete menu id to ImageMenuList.performAction.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.content.DialogInterface;

import jp.norrato.product.browser_plus.R;

final class DeleteClickListener implements DialogInterface.OnClickListener {
	private final ImageViewDialog dialog;
	private final Context context;
	
	DeleteClickListener(final ImageViewDialog dialog, final Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	/* (非 Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(final DialogInterface target, final int which) {
		// The record is read at click time, so after the user steps to another image the action
		// targets the image shown now.
		ImageMenuList.performAction(this.dialog.getRecord(), R.id.menu_list_subwindow_delete, this.context);
	}
	
}
