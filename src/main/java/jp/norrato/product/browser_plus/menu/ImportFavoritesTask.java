/*
 * Imports the browser's bookmarks in the background, started from FavoriteMenuList's empty
 * placeholder. doInBackground runs the import off the UI thread. onPostExecute then broadcasts a
 * bookmark update, closes and clears the list's progress dialog, and shows a completion dialog
 * unless the activity is finishing.
 */
package jp.norrato.product.browser_plus.menu;

import android.app.Activity;
import android.os.AsyncTask;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.BrowserDialog;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

final class ImportFavoritesTask extends AsyncTask {
 final FavoriteMenuList owner;

 ImportFavoritesTask(FavoriteMenuList menulist) {
  owner = menulist;
 }

 @Override
 protected final Object doInBackground(Object params[]) {
  BookmarkItem.importBrowserBookmarks(owner.getContext());
  return null;
 }

 @Override
 protected final void onPostExecute(Object result) {
  BrowserBroadcastReceiver.sendUpdateBookmark(owner.getContext());
  if (owner.importProgressDialog != null) {
   owner.importProgressDialog.dismiss();
   // Clearing the field lets onEmptyClick start another import later.
   owner.importProgressDialog = null;
  }
  // Nothing more is shown for an activity that is finishing; the broadcast and progress cleanup
  // above have already run.
  if (owner.getContext() instanceof Activity && ((Activity) owner.getContext()).isFinishing()) {
   return;
  }
  BrowserDialog browserdialog = new BrowserDialog(owner.getContext());
  browserdialog.setTitle(R.string.menu_favorite_import_dialog_title);
  browserdialog.setMessageResource(R.string.menu_favorite_import_dialog_message);
  browserdialog.setButton(BrowserDialog.BUTTON_POSITIVE, R.string.dialog_button_close, null);
  browserdialog.show();
 }
}
