/*
 * Dialog button listener that restarts a download. It passes the stored record id of a
 * DownloadItem to DownloadService, using the application context rather than the dialog's context.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.content.DialogInterface;

import jp.norrato.android.util.DownloadService;
import jp.norrato.product.browser_plus.browser.storage.DownloadItem;

/**
 * ダウンロード項目をDownloadServiceに渡すダイアログボタンリスナ
 */
final class RetryDownloadListener implements DialogInterface.OnClickListener {
	private final Context context;
	private final DownloadItem downloadItem;
	
	RetryDownloadListener(Context context, DownloadItem downloadItem) {
		this.context = context;
		this.downloadItem = downloadItem;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		DownloadService.startDownloadById(context.getApplicationContext(), downloadItem.getRecordId());
	}
}
