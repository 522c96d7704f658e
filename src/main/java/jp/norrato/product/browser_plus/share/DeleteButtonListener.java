/*
 * Handles a row's delete button by asking for confirmation in a dialog whose message names the
 * app. The positive button hands the app to ConfirmDeleteListener; the negative button has no
 * listener.
 */
package jp.norrato.product.browser_plus.share;

import android.content.DialogInterface;
import android.view.View;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.BrowserDialog;
import jp.norrato.product.browser_plus.browser.storage.ShareApp;

final class DeleteButtonListener implements View.OnClickListener {

	final AppChoiceAdapter	adapter;
	private final ShareApp	app;

	DeleteButtonListener(AppChoiceAdapter adapter, ShareApp app) {
		this.adapter = adapter;
		this.app = app;
	}

	@Override
	public final void onClick(View v) {
		// Set before the dialog opens, so rows rebuilt after a removal show no slide animation.
		adapter.dialog.skipRowAnimation = true;
		BrowserDialog dataDelDialog = new BrowserDialog(adapter.dialog.activity);
		dataDelDialog.setTitle(R.string.share_app_choice_delete_dialog_title);
		dataDelDialog.setMessage(adapter.dialog.activity.getString(R.string.share_app_choice_delete_dialog_message, app.getLabel()));
		dataDelDialog.alignMessageLeft();
		dataDelDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				R.string.dialog_button_remove,
				new ConfirmDeleteListener(this, app));
		dataDelDialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.pref_dialog_delete_cancel, null);

		dataDelDialog.show();
	}

}
