/*
 * Finishes a bookmark import begun by BookmarkImportCallback. It dismisses and clears the shared
 * progress dialog, then shows a closing message dialog when the context is an Activity that isn't
 * finishing.
 */
package jp.norrato.product.browser_plus.menu;

import android.app.Activity;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.BrowserDialog;
import jp.norrato.product.browser_plus.browser.util.TaskCallback;

final class ImportCompleteCallback implements TaskCallback<Boolean> {

	final BookmarkImportCallback host;
	
	/**
	 * コンストラクター
	 */
	ImportCompleteCallback(final BookmarkImportCallback host) {
		this.host = host;
	}
	
	/* (非 Javadoc)
	 * @see jp.norrato.product.browser_plus.browser.util.TaskCallback#onComplete()
	 */
	@Override
	public final void onComplete() {
		if(this.host.view.progressDialog != null) {
			this.host.view.progressDialog.dismiss();
			// Clearing the field lets the next BookmarkImportCallback.onDismiss start a new
			// import.
			this.host.view.progressDialog = null;
		}
		
		// A context that is not an Activity gets no dialog. The message is always the same because
		// onComplete receives no result value.
		if(this.host.view.context instanceof Activity
				&& !((Activity) this.host.view.context).isFinishing() ) {
			// アクティビティが終了処理中のときは何もしない。
			final BrowserDialog dialog = new BrowserDialog(this.host.view.getContext());
			dialog.setTitle(R.string.menu_favorite_import_dialog_title);
			dialog.setMessageResource(R.string.menu_favorite_import_dialog_message);
			dialog.setButton(BrowserDialog.BUTTON_POSITIVE, R.string.dialog_button_close, null);
			dialog.show();
		}
	}
}
