/*
 * Dialog button listener that dismisses the share dialog, whichever button index it receives.
 */
package jp.norrato.product.browser_plus.share;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

	final ShareDialog	dialog;

	DialogDismissListener(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		dialog.dismiss();
	}

}
