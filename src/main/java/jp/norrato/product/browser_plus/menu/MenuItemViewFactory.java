/*
 * Builds each kind of menu row, reusing the given convertView when it suits and returning the view
 * the list should show.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.View;

import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

public interface MenuItemViewFactory {
	View createImportView(View convertView);
	View createFolderView(BookmarkItem record, int position, View convertView);
	View createMoreView(View convertView);
	View createBookmarkView(BookmarkItem record, int position, View convertView);
}
