/*
 * Handles the OK button of the add-bookmark dialog. It reads the typed title and URL, stores the
 * bookmark in the manager's selected folder, broadcasts a bookmark update and shows a toast, then
 * dismisses the dialog.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

final class AddBookmarkClickListener implements DialogInterface.OnClickListener {
	final BookmarkDialogManager owner;
	private final TextView titleView;
	private final TextView urlView;

	AddBookmarkClickListener(BookmarkDialogManager dialogmanager, TextView titlein, TextView urlin) {
		owner = dialogmanager;
		titleView = titlein;
		urlView = urlin;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String title = this.titleView.getText().toString();
		String url = urlView.getText().toString();
		// An empty title falls back to the URL, so a blank title with URL "example.com" is saved
		// with the title "example.com".
		if (title.length() == 0)
			title = url;
		// Because an empty title was just replaced, this check fails only when the URL is empty;
		// nothing is stored then, but the dialog is still dismissed below.
		if (title.length() > 0 && url.length() > 0) {
			BookmarkItem
					.addBookmark(title, url, owner.findBookmarkById(owner.selectedFolderId), owner.context);
			BrowserBroadcastReceiver.sendUpdateBookmark(owner.context);
			Toast.makeText(owner.context, R.string.bookmark_added,
					Toast.LENGTH_SHORT).show();
		}
		dialog.dismiss();
	}
}
