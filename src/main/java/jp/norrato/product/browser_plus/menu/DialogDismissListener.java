/*
 * Runs when an ImageViewDialog is dismissed: it re-enables the dialog's buttons and removes the
 * dialog from BrowserBroadcastReceiver. This undoes the listener registration made in the
 * ImageViewDialog constructor.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;

final class DialogDismissListener implements DialogInterface.OnDismissListener {

	final ImageViewDialog dialog;
	
	DialogDismissListener(final ImageViewDialog dialog) {
		this.dialog = dialog;
	}

	/* (非 Javadoc)
	 * @see android.content.DialogInterface.OnDismissListener#onDismiss(android.content.DialogInterface)
	 */
	@Override
	public final void onDismiss(final DialogInterface dialog) {
		ImageViewDialog.enableButtons(this.dialog);
		// 編集通知のイベントを外す
        BrowserBroadcastReceiver.removeListener(this.dialog);
    }
	
}
