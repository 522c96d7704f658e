/*
 * Completion callback for the favorites import. It dismisses and clears the progress dialog that
 * is shared on the settings activity, then shows a finished dialog with a close button.
 */
package jp.norrato.product.browser_plus;

import android.content.DialogInterface;

import jp.norrato.product.browser_plus.browser.BrowserDialog;
import jp.norrato.product.browser_plus.browser.util.TaskCallback;

final class ImportFavoritesCallback implements TaskCallback<Boolean> {

	final ImportFavoritesClickListener parent;

	ImportFavoritesCallback(final ImportFavoritesClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onComplete() {
		if (parent.activity.progressDialog != null) {
			parent.activity.progressDialog.dismiss();
			// Nulling the field lets ImportFavoritesClickListener start another import, because it
			// checks this field for null.
			parent.activity.progressDialog = null;
		}
		// A finishing activity is skipped so that no dialog is shown over a window that is going
		// away.
		if (!parent.activity.isFinishing()) {
			final BrowserDialog dialog = new BrowserDialog(parent.activity);
			dialog.setTitle(R.string.menu_favorite_import_dialog_title);
			dialog.setMessageResource(R.string.menu_favorite_import_dialog_message);
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.dialog_button_close, null);
			dialog.show();
		}
	}
}
