/*
 * Consumes Search and Back key events on the settings-upload progress dialog by returning true, so
 * neither reaches the dialog's default handling.
 */
package jp.norrato.product.browser_plus;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class UploadKeyListener implements DialogInterface.OnKeyListener {
	final UploadSettingsTask task;

	UploadKeyListener(UploadSettingsTask task) {
		this.task = task;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode;
	}

}
