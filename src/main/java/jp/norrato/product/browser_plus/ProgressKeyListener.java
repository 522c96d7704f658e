/*
 * Key listener for the Drive progress dialog. It consumes search and back key events, so together
 * with setCancelable(false) the dialog cannot be dismissed by keys. Other keys are not consumed.
 */
package jp.norrato.product.browser_plus;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ProgressKeyListener implements DialogInterface.OnKeyListener {

	final DriveSettingsTask owner;

	ProgressKeyListener(DriveSettingsTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return android.view.KeyEvent.KEYCODE_SEARCH == keyCode || android.view.KeyEvent.KEYCODE_BACK == keyCode;
	}

}
