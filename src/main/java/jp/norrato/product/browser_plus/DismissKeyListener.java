/*
 * Key listener for a dialog owned by UploadBookmarksTask. It returns true for the search and back
 * keys, which consumes them so they cannot act on the dialog, and lets every other key through.
 */
package jp.norrato.product.browser_plus;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DismissKeyListener implements DialogInterface.OnKeyListener {

	final UploadBookmarksTask owner;

	DismissKeyListener(UploadBookmarksTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return android.view.KeyEvent.KEYCODE_SEARCH == keyCode || android.view.KeyEvent.KEYCODE_BACK == keyCode;
	}

}
