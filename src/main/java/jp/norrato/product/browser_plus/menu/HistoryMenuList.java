/*
 * Adapter listing individual history entries held in historyEntries. After every change the array
 * is passed to the MenuListAdapter base through setItems, which keeps the two in step. The
 * subwindow view button hands the entry to the item callback; delete removes it from storage and
 * from the array. A history-update result reloads all entries, newest first. As a
 * View.OnClickListener it opens the clear-all dialog, whose confirm listener reads historyEntries
 * to know what to delete.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.IntentCallback;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.BrowserDialog;
import jp.norrato.product.browser_plus.browser.storage.HistoryEntry;

/**
 * 履歴機能のリスト
 */
public final class HistoryMenuList extends MenuListAdapter implements View.OnClickListener, IntentCallback {
	
	HistoryEntry[] historyEntries;

	public HistoryMenuList(Context context, HistoryEntry[] items) {
		// Built without a parent or menu area, and it does not register for broadcasts, so
		// onResult runs only if a caller registers it.
		super(null, null, context, false);
		this.historyEntries = items;
		setItems(historyEntries);
	}
	
	/**
	 * Anything that is not a HistoryEntry is ignored.
	 */
	public static void openItem(Object item, BrowserPlusActivity activity) {
		if (item instanceof HistoryEntry) {
			activity.loadUrlInCurrentTab(((HistoryEntry) item).getUrl());
			activity.setToolbarVisible(true);
		}
	}
	
	@Override
	protected long getItemTime(Object item) {
		return ((HistoryEntry) item).getLastAccessTime();
	}

	@Override
	protected String getHeaderTitle() {
		return getContext().getString(R.string.menu_history_title);
	}
	
	@Override
	protected int getPlaceholderIcon() {
		return R.drawable.menu_list_item_history;
	}

	@Override
	protected int getHeaderIconRes() {
		return R.drawable.menu_list_header_history;
	}

	@Override
	protected void onSubwindowAction(Object item, int menuId) {
		HistoryEntry historyItem = (HistoryEntry) item;
		if (menuId == R.id.menu_list_subwindow_view) {
			// The callback is not null-checked, so it must be set before the view button is used.
			getItemCallback().onItemAction(historyItem);
		} else {
			// 履歴更新
			HistoryEntry.deleteEntry(historyItem, getContext());
			BrowserBroadcastReceiver.sendUpdateHistory(getContext());

			// ビュー更新
			HistoryEntry[] newItems = new HistoryEntry[historyEntries.length - 1];
			int i2 = 0;
			for (int i = 0; i < historyEntries.length; i++) {
				if (historyEntries[i] != historyItem) {
					newItems[i2++] = historyEntries[i];
				}
			}
			historyEntries = newItems;
			setItems(historyEntries);
		}
	}

	@Override
	protected boolean isSubwindowActionEnabled(int menuId) {
		return (menuId == R.id.menu_list_subwindow_view || menuId == R.id.menu_list_subwindow_delete);
	}
	
	@Override
	protected boolean isItemSelectable(Object data) {
		return false;
	}
	
	@Override
	protected String getSubtitle(Object item) {
		return null;
	}
	
	@Override
	protected String getMoreText() {
		return getContext().getString(R.string.menu_history_more_histories);
	}
	
	@Override
	protected void onMoreClicked() {
	}
	
	@Override
	public void onResult(String action, Intent extras) {
		// Re-queries the whole table with no filter, ordered by lastaccesstime descending,
		// replacing whatever array the constructor received.
		historyEntries = HistoryEntry.query(null, "lastaccesstime DESC", getContext());
		setItems(historyEntries);
		notifyDataSetChanged();
	}

	@Override
	protected String getItemTitle(Object item) {
		return ((HistoryEntry) item).getTitle();
	}

	@Override
	protected String getPlaceholderTitle() {
		return getContext().getString(R.string.menu_history_no_histories);
	}
	
	@Override
	public void onClick(View v) {
		// 履歴全削除
		Context context = getContext();
		BrowserDialog builder = new BrowserDialog(context);
		builder.setTitle(R.string.history_all_delete_dialog_title);
		builder.setMessageResource(R.string.history_all_delete_dialog_message);
		builder.setButton(DialogInterface.BUTTON_POSITIVE, R.string.history_all_delete_dialog_button_delete, new HistoryDeleteAllListener(this, context));
		builder.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.history_all_delete_dialog_button_cancel, new HistoryDeleteCancelListener(this));
		builder.show();
	}
}
