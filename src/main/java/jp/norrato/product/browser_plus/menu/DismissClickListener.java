/*
 * Dialog button listener that dismisses the dialog that was clicked; ImageViewDialog.showItem uses
 * it for the Close button of download previews.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	/* (非 Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
	
}
