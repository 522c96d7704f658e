/*
 * Delete button handler for a download preview made by ImageViewDialog.showItem: on click it hands
 * the DownloadItem and the delete menu id to DownloadListView.handleDownloadAction.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.content.DialogInterface;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.DownloadItem;

final class DeleteFromMenuListener implements DialogInterface.OnClickListener {
	private final DownloadItem item;
	private final Context context;
	
	DeleteFromMenuListener(final DownloadItem item, final Context context) {
		this.item = item;
		this.context = context;
	}

	/* (非 Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(final DialogInterface target, final int which) {
		// The item is fixed at construction because a showItem dialog shows one file and has no
		// record list to step through.
		DownloadListView.handleDownloadAction(this.item, R.id.menu_list_subwindow_delete, this.context);
	}
	
}
