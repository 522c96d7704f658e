/*
 * Confirm handler for the delete dialog opened from FavoriteMenuList. It removes the bookmark from
 * storage, broadcasts a bookmark update so that registered lists reload, and shows a toast; it
 * never dismisses or rebuilds the dialog itself.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;
import android.widget.Toast;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

final class DeleteBookmarkClickListener implements DialogInterface.OnClickListener {
 final FavoriteMenuList owner;
 private final BookmarkItem bookmark;

 DeleteBookmarkClickListener(FavoriteMenuList menulist, BookmarkItem bookmark) {
  owner = menulist;
  this.bookmark = bookmark;
 }

 @Override
 public final void onClick(DialogInterface dialog, int which) {
  BookmarkItem.deleteBookmark(bookmark, owner.getContext());
  BrowserBroadcastReceiver.sendUpdateBookmark(owner.getContext());
  Toast.makeText(owner.getContext(), R.string.bookmark_deleted, Toast.LENGTH_SHORT).show();
 }
}
