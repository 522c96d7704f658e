/*
 * Keeps the non-cancelable progress dialog of DeleteBookmarkTask on screen by consuming the search
 * and back keys; every other key returns false and gets default handling.
 */
package jp.norrato.product.browser_plus;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DeleteBookmarkKeyListener implements DialogInterface.OnKeyListener {

	final DeleteBookmarkTask task;

	/**
	 * Constructor
	 *
	 * @param task
	 */
	DeleteBookmarkKeyListener(DeleteBookmarkTask task) {
		this.task = task;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_SEARCH == keyCode
				|| KeyEvent.KEYCODE_BACK == keyCode) {

			//nop

			return true;
		}

		return false;
	}

}
