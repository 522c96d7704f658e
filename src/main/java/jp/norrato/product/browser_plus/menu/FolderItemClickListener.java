/*
 * Handles a tap on a row of the folder picker. which is the tapped row index, used to fetch the
 * folder from the adapter and hand it to the caller's FolderSelectionListener, and then the picker
 * is dismissed.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;

import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

final class FolderItemClickListener implements DialogInterface.OnClickListener {
	final BookmarkDialogManager owner;
	private final FolderListAdapter folderAdapter;
	private final FolderSelectionListener callback;

	FolderItemClickListener(BookmarkDialogManager dialogmanager, FolderListAdapter listadapter,
			FolderSelectionListener listener) {
		owner = dialogmanager;
		folderAdapter = listadapter;
		callback = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The adapter's rows are cast to BookmarkItem.
		BookmarkItem bookmarkitem = (BookmarkItem) folderAdapter
				.getItem(which);
		callback.onFolderSelected(bookmarkitem);
		dialog.dismiss();
	}
}
