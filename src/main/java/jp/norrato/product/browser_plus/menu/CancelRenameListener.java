/*
 * Negative-button handler of the file rename dialog. Its click does nothing, so no name is
 * reported.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;

final class CancelRenameListener implements DialogInterface.OnClickListener {

	final FileRenameDialog dialog;
	
	CancelRenameListener(final FileRenameDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}
}
