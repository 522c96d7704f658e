/*
 * Returns true for Search and Back key events, which consumes them so the restore progress
 * dialog's default key handling never receives them.
 */
package jp.norrato.product.browser_plus;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class RestoreKeyListener implements DialogInterface.OnKeyListener {
	final RestoreSettingsTask task;

	RestoreKeyListener(RestoreSettingsTask task) {
		this.task = task;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode;
	}
}
