/*
 * Share-button handler for a bookmark row built by EditItemViewFactory. It opens a ShareDialog
 * with the bookmark's title and URL, keeps it in the factory's activity, and then updates that
 * activity's delete button.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.View;

import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;
import jp.norrato.product.browser_plus.share.ShareDialog;

final class BookmarkShareClickListener implements android.view.View.OnClickListener {
	private final BookmarkItem item;
	final EditItemViewFactory viewFactory;

	BookmarkShareClickListener(EditItemViewFactory viewFactory, BookmarkItem item) {
		this.viewFactory = viewFactory;
		this.item = item;
	}

	public final void onClick(View view) {
		ShareCallback sharecallback;
		// ShareCallback is given this listener and reaches the activity through viewFactory.
		sharecallback = new ShareCallback(this);
		// Opens a share dialog with this bookmark's title and URL. The dialog is stored on the
		// activity before show(), so the activity holds the open instance.
		this.viewFactory.activity.dialog = ShareDialog.createShareDialog(
			this.viewFactory.activity,
			this.item.getTitle(),
			this.item.getUrl(),
			null,
			sharecallback,
			true
		);
		this.viewFactory.activity.dialog.show();
		// This runs after the dialog field holds the new dialog, so the update sees it.
		this.viewFactory.activity.updateDeleteButtonVisibility();
	}
}
