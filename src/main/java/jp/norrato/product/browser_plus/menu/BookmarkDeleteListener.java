/*
 * Handles a click on a bookmark row's delete button. It asks the activity's menu to show the
 * delete dialog for the bound item, then refreshes the activity's delete button visibility.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.View;

import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

final class BookmarkDeleteListener implements android.view.View.OnClickListener {
	private final BookmarkItem item;
	final EditItemViewFactory viewFactory;

	BookmarkDeleteListener(EditItemViewFactory viewFactory, BookmarkItem item) {
		this.viewFactory = viewFactory;
		this.item = item;
	}

	public final void onClick(View view) {
		this.viewFactory.activity.menu.showDeleteDialog(this.item);
		this.viewFactory.activity.updateDeleteButtonVisibility();
	}
}
