package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import jp.norrato.android.util.FileUtil;
import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.IntentCallback;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.BrowserDialog;
import jp.norrato.product.browser_plus.browser.storage.DownloadItem;
import jp.norrato.product.browser_plus.browser.storage.DownloadTable;

/**
 * ダウンロード一覧のListView
 *
 */
public final class DownloadListView extends MenuListAdapter implements IntentCallback {

	private DownloadItem[] downloads;

	/**
	 * A negative value in either bound means no range, and loadDownloads then lists all downloads.
	 */
	private long lastModifiedFrom = -1;
	private long lastModifiedTo = -1;

	public DownloadListView(Context context, long lastModifiedFrom, long lastModifiedTo) {
		super(null, null, context, false);
		this.lastModifiedFrom = lastModifiedFrom;
		this.lastModifiedTo = lastModifiedTo;
		// Records are loaded here and again on every update broadcast delivered to onResult.
		this.loadDownloads();
		BrowserBroadcastReceiver.addListener("jp.norrato.product.browser_plus.action.UPDATE_DOWNLOADS", this);
	}

	/**
	 * Handles the delete and edit subwindow actions; view is handled in onSubwindowAction. A null
	 * item or a null path only shows the re-download error toast.
	 */
	static void handleDownloadAction (DownloadItem download, int which,	Context context) {
		// A null item or a null path shows only the error toast, for every action id.
		if (download != null && download.getPath() != null) {
			final String path = download.getPath();
			final File file = new File(path);
			final Resources resources = context.getResources();
			if (which == R.id.menu_list_subwindow_view) {
				// 開く処理は onSubwindowAction で行う
			} else if (which == R.id.menu_list_subwindow_delete) {
				// When external storage is not ready, delete does nothing: no dialog and no
				// message.
				if (FileUtil.isExternalStorageReady(context)) {
					// アイテムを削除
					BrowserDialog removeAlert = new BrowserDialog(context);
					removeAlert.setTitle(R.string.menu_downloads_remove_dialog_title);
					removeAlert.setMessage(resources.getString(
							R.string.menu_downloads_remove_dialog_message, file.getName()));
					removeAlert.alignMessageLeft();
					removeAlert.setButton(
							DialogInterface.BUTTON_POSITIVE,
							R.string.dialog_button_remove,
							new DeleteDownloadClickListener(download, context));
					removeAlert.setButton(
							DialogInterface.BUTTON_NEGATIVE,
							R.string.dialog_button_cancel,
							new NoOpClickListener());
					removeAlert.show();
				}
			} else if (which == R.id.menu_list_subwindow_edit) {
				// 名前を編集
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				View dialogView = inflater.inflate(R.layout.edit_name_dialog, null);
				// editText
				final EditText editText = (EditText) dialogView.findViewById(R.id.edit_name_dialog);
				// extension
				final TextView extension = (TextView) dialogView.findViewById(R.id.edit_name_dialog_extention);
				String editable = file.getName();
				// Splits at the last dot. Example: "report.tar.gz" gives editable "report.tar" and
				// extension ".gz". A name like ".hidden" has its dot at 0, so nothing is split and
				// the extension is empty.
				int dot = editable.lastIndexOf('.');
				String ext = "";
				if (dot > 0) {
					ext = editable.substring(dot);
					editable = editable.substring(0, dot);
				}
				editText.setText(editable);
				extension.setText(ext);

				BrowserDialog dialog = new BrowserDialog(context);
				dialog.setTitle(R.string.menu_downloads_edit_dialog_title);
				dialog.setMessageResource(	R.string.menu_downloads_edit_dialog_message);
				dialog.alignMessageLeft();
				// The base name and the extension are passed separately, so the user edits only
				// the name before the last dot.
				dialog.setButton(
						DialogInterface.BUTTON_POSITIVE,
						R.string.dialog_button_edit,
						new RenameDownloadListener(editText, context, extension, download, file));
				dialog.setButton(
						DialogInterface.BUTTON_NEGATIVE,
						R.string.dialog_button_cancel,
						new BroadcastRefreshListener(context));
				dialog.setCustomView(dialogView);
				dialog.show();
			}
		} else {
			Toast.makeText(context, R.string.menu_downloads_redl_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * ダウンロードを再度ダウンロード
	 * @param downloadItem
	 */
	public static void redownload(DownloadItem downloadItem, Context context) {
		BrowserDialog dialog = new BrowserDialog(context);
		dialog.setTitle(R.string.menu_downloads_redl_title);
		dialog.setMessageResource(R.string.menu_downloads_redl_message);
		dialog.alignMessageLeft();
		// Yes hands the item to RetryDownloadListener; No uses EmptyDialogClickListener.
		dialog.setButton(
				DialogInterface.BUTTON_POSITIVE,
				R.string.dialog_button_yes,
				new RetryDownloadListener(context, downloadItem));
		dialog.setButton(
				DialogInterface.BUTTON_NEGATIVE,
				R.string.dialog_button_no,
				new EmptyDialogClickListener());
		dialog.show();
	}

	/**
	 * ダウンロードを開く
	 * @param activity
	 */
	public static void openDownload(DownloadItem downloadItem, BrowserPlusActivity activity) {
		// When the file exists, mimeType must not be null, since it is dereferenced without a
		// check.
		String mimeType = downloadItem.getMimeType();
		File file = null;
		// A null path leaves file null, which is treated like a missing file and leads to the
		// re-download prompt.
		if (downloadItem.getPath() != null) {
			file = new File(downloadItem.getPath());
		}
		if (file != null && file.exists()) {
			if (mimeType.startsWith("image/")) {
				// 画像の場合は画面表示を試す
				showDetails(downloadItem, activity);
			} else {
				String downloadPath = downloadItem.getPath();
				if (!downloadPath.startsWith("file://")) {
					downloadPath = "file://" + downloadPath;
				}
				final Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(downloadPath), downloadItem.getMimeType());
				try {
					activity.startActivity(i);
				} catch (Throwable e) {
					Toast.makeText(activity, activity.getString(R.string.menu_downloads_no_apps), Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// ファイルが存在してないので再ダウンロード
			redownload(downloadItem, activity);
		}
	}

	/**
	 * 画像を表示
	 * @param downloadItem
	 * @param context
	 */
	static void showDetails(DownloadItem downloadItem, Context context) {
		ImageViewDialog dialog = ImageViewDialog.showItem(downloadItem, context);
		dialog.show();
	}

	/**
	 * 過去一定期間のデータを取得
	 */
	private void loadDownloads() {
		String selection = null;
		String[] selectionArgs = null;
		// The table query runs only when both bounds are non-negative; a bound of 0 then adds no
		// condition. The range is half-open, from inclusive and to exclusive. Example: from 0 and
		// to 1000 give "lastmod < ?" with "1000". Both 0 leave selection null, so all rows come
		// back newest first.
		if (this.lastModifiedFrom >= 0 && this.lastModifiedTo >= 0) {
			long dateTimeFrom = this.lastModifiedFrom;
			long dateTimeTo = this.lastModifiedTo;
			Context context = this.getContext();
			if (dateTimeFrom > 0 || dateTimeTo > 0) {
				if (dateTimeFrom > 0 && dateTimeTo > 0) {
					// 01 from To 10
					selection = "lastmod >= ? AND lastmod < ?";
					selectionArgs = new String[] { "" + dateTimeFrom, "" + dateTimeTo };
				} else if (dateTimeFrom > 0){
					// 01 from
					selection = "lastmod >= ?";
					selectionArgs = new String[] { "" + dateTimeFrom };
				} else if (dateTimeTo > 0) {
					// To 01
					selection = "lastmod < ?";
					selectionArgs = new String[] { "" + dateTimeTo };
				} else {
					// 00 00
					selection = null;
				}
			}
			this.downloads = DownloadTable.loadDownloads(
					context, selection, selectionArgs, "lastmod DESC");
		} else {
			this.downloads = DownloadItem.listAll(this.getContext());
		}
		// The array is stored in the base class and the change is signalled so attached views
		// redraw.
		this.setItems(this.downloads);
		this.notifyDataSetChanged();
	}

	@Override
	protected long getItemTime(Object item) {
		// Items are timed by the record's last-modified value.
		return ((DownloadItem) item).getLastModified();
	}

	@Override
	protected int getPlaceholderIcon() {
		return R.drawable.menu_list_item_downloads;
	}

	@Override
	protected String getHeaderTitle() {
		Resources resources = this.getContext().getResources();
		return resources.getString(R.string.menu_downloads_title);
	}

	@Override
	protected void onSubwindowAction(Object item, int actionId) {
		DownloadItem download = (DownloadItem) item;
		if (actionId == R.id.menu_list_subwindow_view) {
			if (FileUtil.isExternalStorageReady(this.getContext())) {
				// 開く
				ItemCallback callback = this.getItemCallback();
				// With no item callback the context is cast to BrowserPlusActivity, so the list
				// must then be built with that activity as its context.
				if (callback == null) {
					// 項目をクリック
					openDownload(download, (BrowserPlusActivity) this.getContext());
				} else {
					callback.onItemAction(download);
				}
			}
		} else {
			// Delete, edit and any other id go to the static handler, which also checks for a null
			// item or path.
			DownloadListView.handleDownloadAction(download, actionId, this.getContext());
		}
	}

	@Override
	protected void onMoreClicked() {
		// Nothing
	}

	@Override
	public void onResult(String action, Intent intent) {
		// The action and intent are ignored; any delivered broadcast triggers a full reload.
		this.loadDownloads();
	}

	@Override
	protected boolean isItemSelectable(Object item) {
		// No download row can be selected.
		return false;
	}

	@Override
	protected boolean isSubwindowActionEnabled(int id) {
		// Share and edit are disabled; every other id, including view and delete, is enabled.
		if (id == R.id.menu_list_subwindow_share ||
				id == R.id.menu_list_subwindow_edit) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected int getHeaderIconRes() {
		return R.drawable.menu_list_header_downloads;
	}

	@Override
	protected String getItemTitle(Object item) {
		// Rows show the file name as title and the source URL as subtitle.
		return ((DownloadItem) item).getFileName();
	}

	@Override
	protected String getSubtitle(Object item) {
		return ((DownloadItem) item).getUrl();
	}

	@Override
	protected String getPlaceholderTitle() {
		Resources resources = this.getContext().getResources();
		return resources.getString(R.string.menu_downloads_no_downloads);
	}

	@Override
	protected String getMoreText() {
		Resources resources = this.getContext().getResources();
		return resources.getString(R.string.menu_downloads_more_downloads);
	}

}
