/*
 * OK handler for the simple edit dialog built in FavoriteMenuList. It writes the typed title and
 * URL onto the bookmark, broadcasts a bookmark update and shows a toast. Unlike
 * EditBookmarkOkClickListener, it never moves the bookmark to another folder.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

final class EditBookmarkClickListener implements
		DialogInterface.OnClickListener {
	final FavoriteMenuList owner;
	private final TextView titleView;
	private final TextView urlView;
	private final BookmarkItem bookmark;

	EditBookmarkClickListener(FavoriteMenuList menulist, TextView titlein,
			TextView urlin, BookmarkItem bmi) {
		owner = menulist;
		titleView = titlein;
		urlView = urlin;
		bookmark = bmi;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String title = titleView.getText().toString();
		String url = urlView.getText().toString();
		// Both fields are required; if either one is empty, the method returns before anything is
		// saved.
		if (title.length() <= 0 || url.length() <= 0)
			return;
		BookmarkItem
				.updateBookmark(bookmark, title, url, owner.getContext());
		BrowserBroadcastReceiver.sendUpdateBookmark(owner.getContext());
		Toast.makeText(owner.getContext(), R.string.bookmark_editted,
				Toast.LENGTH_SHORT).show();
	}
}
