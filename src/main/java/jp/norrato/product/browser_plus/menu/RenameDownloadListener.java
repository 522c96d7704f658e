/*
 * Confirm button of the rename dialog for a downloaded file. It joins the trimmed name the user
 * typed with the extension shown in a separate field, and moves the file to that name in the same
 * directory. On success it broadcasts a downloads update and shows a toast.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.DownloadItem;

/**
 * ダウンロード済みアイテムの名前変更ダイアログのボタンリスナ
 */
final class RenameDownloadListener implements DialogInterface.OnClickListener {
	private final EditText nameField;
	private final Context context;
	private final TextView extensionField;
	private final DownloadItem downloadItem;
	private final File targetFile;
	
	RenameDownloadListener(EditText nameField, Context context, TextView extensionField, DownloadItem downloadItem, File targetFile) {
		this.nameField = nameField;
		this.context = context;
		this.extensionField = extensionField;
		this.downloadItem = downloadItem;
		this.targetFile = targetFile;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String baseName = nameField.getText().toString();
		if (baseName != null) {
			baseName = baseName.trim();
			// A name that is blank after trimming only shows a notice; the file is not touched.
			if (baseName.length() == 0) {
				Toast.makeText(context, R.string.menu_downloads_blank_name_notification, Toast.LENGTH_SHORT).show();
			} else {
				String extension = extensionField.getText().toString();
				// Example: target /data/dl/a.pdf, name " report " and extension ".pdf" give
				// /data/dl/report.pdf. The extension text is appended as shown, so it must carry
				// its own dot. If moveFile returns false, nothing is broadcast or shown.
				if (downloadItem.moveFile(targetFile.getParent() + "/" + baseName + extension, context)) {
					BrowserBroadcastReceiver.sendUpdateDownloads(context);
					Toast.makeText(context, R.string.menu_downloads_editted, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
