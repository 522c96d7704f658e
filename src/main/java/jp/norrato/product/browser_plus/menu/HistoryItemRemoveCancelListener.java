/*
 * Cancel button of the single-history-entry removal dialog. It does nothing, so the entry and the
 * list stay as they were.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;

final class HistoryItemRemoveCancelListener implements DialogInterface.OnClickListener {
	final HistoryItemClickListener itemHolder;
	
	HistoryItemRemoveCancelListener(HistoryItemClickListener itemHolder) {
		this.itemHolder = itemHolder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// no op
	}
}
