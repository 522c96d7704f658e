/*
 * OK handler for the manager's edit dialog. It saves the title and URL, moves the item when the
 * picker chose a different folder, broadcasts an update and shows a toast, and then always
 * dismisses the dialog.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

final class EditBookmarkOkClickListener implements DialogInterface.OnClickListener {
	final BookmarkDialogManager owner;
	private final TextView titleView;
	private final TextView urlView;
	private final BookmarkItem bookmark;

	EditBookmarkOkClickListener(BookmarkDialogManager dialogmanager, TextView titlein, TextView urlin, BookmarkItem bmi) {
		owner = dialogmanager;
		titleView = titlein;
		urlView = urlin;
		bookmark = bmi;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String title = titleView.getText().toString();
		String url = urlView.getText().toString();
		// A title is always required. A URL is also required unless the item is type 2, whose URL
		// box is hidden, so such an item can be renamed with an empty URL.
		if (title.length() > 0
				&& (bookmark.getType() == 2 || url.length() > 0)) {
			BookmarkItem.updateBookmark(bookmark, title, url, owner.context);
			// Compares against the folder the picker left in selectedFolderId; showEditDialog
			// seeds that value with the item's own folder, so nothing moves unless the user picked
			// another folder.
			if (bookmark.getFolderId() != owner.selectedFolderId)
				BookmarkItem.moveToFolder(bookmark, owner.selectedFolderId, owner.context);
			BrowserBroadcastReceiver.sendUpdateBookmark(owner.context);
			Toast.makeText(owner.context, R.string.bookmark_editted,
					Toast.LENGTH_SHORT).show();
		}
		dialog.dismiss();
	}
}
