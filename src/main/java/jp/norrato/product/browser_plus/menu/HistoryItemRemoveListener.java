/*
 * Confirm button of the single-entry removal dialog. It deletes the entry held by the originating
 * HistoryItemClickListener, broadcasts a history update for other lists, then reloads the
 * HistoryListView that showed the entry.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.browser.storage.HistoryEntry;

final class HistoryItemRemoveListener implements DialogInterface.OnClickListener {
	final HistoryItemClickListener itemHolder;

	HistoryItemRemoveListener(HistoryItemClickListener itemHolder) {
		this.itemHolder = itemHolder;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		HistoryEntry.deleteEntry(itemHolder.item, itemHolder.listView.getContext());
		BrowserBroadcastReceiver.sendUpdateHistory(itemHolder.listView.getContext());
		itemHolder.listView.reload();
	}
}
