package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;

/**
 * No-operation listener used for the cancel button of the removal dialog.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {

	/**
	 * Does nothing; any dismissal is left to the dialog itself.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing to do.
	}

}
