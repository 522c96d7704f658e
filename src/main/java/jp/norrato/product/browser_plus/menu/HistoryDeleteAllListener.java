/*
 * Confirm-button handler for the clear-all-history dialog. It deletes every entry currently held
 * in the HistoryMenuList one by one, broadcasts a history update so other lists reload, shows a
 * completion toast, then finishes the activity hosting the dialog.
 */
package jp.norrato.product.browser_plus.menu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.DatabaseHelper;
import jp.norrato.product.browser_plus.browser.storage.HistoryEntry;
import jp.norrato.product.browser_plus.browser.storage.HistoryTable;

final class HistoryDeleteAllListener implements DialogInterface.OnClickListener {
	final HistoryMenuList menu;
	/**
	 * Must be an Activity, because onClick casts it in order to finish it.
	 */
	private final Context context;
	
	HistoryDeleteAllListener(HistoryMenuList menu, Context context) {
		this.menu = menu;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the entries loaded into the menu's array are deleted, one call per entry.
		final HistoryEntry[] entries = menu.historyEntries;
		SQLiteDatabase db = DatabaseHelper.getInstance(menu.getContext()).getReadableDatabase();
		for (HistoryEntry entry : entries) {
			HistoryTable.deleteEntry(entry, db);
		}
		BrowserBroadcastReceiver.sendUpdateHistory(menu.getContext());
		Toast.makeText(context, R.string.history_all_delete_dialog_delete_complete, Toast.LENGTH_SHORT).show();
		((Activity) context).finish();
	}
}
