/*
 * Cancel-button listener for the clear-all-history dialog. It does nothing, so dismissing the
 * dialog leaves the history untouched.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;

final class HistoryDeleteCancelListener implements DialogInterface.OnClickListener {
	final HistoryMenuList menu;
	
	HistoryDeleteCancelListener(HistoryMenuList menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// no op
	}
}
