/*
 * Handles the buttons in the expanded subwindow of a HistoryListView row. View loads the entry's
 * URL in the current browser tab and shows the toolbar. Delete opens a confirmation dialog, and
 * its remove and cancel listeners receive this object so they can reach the entry and the list.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;

import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.BrowserDialog;
import jp.norrato.product.browser_plus.browser.storage.HistoryEntry;

/**
 * 履歴リスト項目内のボタンのイベントリスナ
 */
final class HistoryItemClickListener implements View.OnClickListener {
	final HistoryListView listView;
	HistoryEntry item;
	
	HistoryItemClickListener(HistoryListView listView, HistoryEntry item) {
		this.listView = listView;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		Resources res = listView.getContext().getResources();
		int id = v.getId();

		if (id == R.id.menu_list_subwindow_view) {
			// 表示
			String url = item.getUrl();
			// The list view must live in a BrowserPlusActivity; any other host context throws
			// ClassCastException here.
			BrowserPlusActivity activity = (BrowserPlusActivity) listView.getContext();
			activity.loadUrlInCurrentTab(url);
			activity.setToolbarVisible(true);
		} else if (id == R.id.menu_list_subwindow_delete) {
			// 削除
			BrowserDialog builder = new BrowserDialog(listView.getContext());
			builder.setTitle(R.string.menu_history_remove_dialog_title);
			// The entry's title fills the placeholder in the confirmation message.
			builder.setMessage(res.getString(R.string.menu_history_remove_dialog_message, item.getTitle()));
			builder.alignMessageLeft();
			builder.setButton(DialogInterface.BUTTON_POSITIVE, R.string.dialog_button_remove, new HistoryItemRemoveListener(this));
			builder.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.dialog_button_cancel, new HistoryItemRemoveCancelListener(this));
			builder.show();
		}
	}
}
