/*
 * Dialog button listener that only dismisses the dialog that was clicked;
 * ImageViewDialog.showRecords uses it for the Close button.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;

final class CloseClickListener implements android.content.DialogInterface.OnClickListener {

	/* (非 Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
	
}
