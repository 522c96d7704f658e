/*
 * Key listener for the import progress dialog. It consumes Search and Back by returning true, so
 * those keys can't close the dialog while the import runs. Every other key returns false and gets
 * default handling.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ImportKeyListener implements DialogInterface.OnKeyListener {
	
	final BookmarkImportCallback host;
	
	/**
	 * コンストラクター
	 */
	ImportKeyListener(final BookmarkImportCallback host) {
		this.host = host;
	}

	/* (非 Javadoc)
	 * @see android.content.DialogInterface.OnKeyListener#onKey(android.content.DialogInterface, int, android.view.KeyEvent)
	 */
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_SEARCH == keyCode
		|| KeyEvent.KEYCODE_BACK == keyCode) {
			return true;
		} else {
			return false;
		}
	}
	
}
