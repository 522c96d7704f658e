/*
 * Positive button of the download-removal dialog. It deletes the item's row through the shared
 * database helper, then broadcasts a downloads update and shows a toast.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.DatabaseHelper;
import jp.norrato.product.browser_plus.browser.storage.DownloadItem;
import jp.norrato.product.browser_plus.browser.storage.DownloadTable;

/**
 * Deletes a download record when the user confirms the removal dialog.
 */
final class DeleteDownloadClickListener implements DialogInterface.OnClickListener {

	private final DownloadItem download;
	private final Context context;

	DeleteDownloadClickListener(DownloadItem download, Context context) {
		this.download = download;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DownloadItem currentDownload = this.download;
		Context context = this.context;
		// Any Throwable from the delete is caught and ignored, so the broadcast and toast below
		// run in every case.
		try {
			DownloadTable.deleteDownload(
					currentDownload,
					DatabaseHelper.getInstance(context).getWritableDatabase());
		} catch (Throwable e) {}
		// DownloadListView registers for a downloads update action and reloads in onResult, so
		// open download lists refresh after this.
		BrowserBroadcastReceiver.sendUpdateDownloads(this.context);
		Toast.makeText(this.context, R.string.menu_downloads_deleted, Toast.LENGTH_SHORT).show();
	}

}
