/*
 * Handles the bookmark menu's actions for a LeftMenuAreaView. Dismissing the menu starts a
 * background bookmark import, and opening a folder starts the folder list activity. A click loads
 * the item into the view's bookmark stack, and a long click opens its URL. The view's
 * progressDialog field is shared with ImportCompleteCallback, which dismisses it and sets it back
 * to null when the task ends.
 */
package jp.norrato.product.browser_plus.menu;

import android.app.Activity;
import android.app.ProgressDialog;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;
import jp.norrato.product.browser_plus.browser.util.AsyncImportTask;

final class BookmarkImportCallback implements MenuActionListener {

	final LeftMenuAreaView view;
	
	/**
	 * コンストラクター
	 */
	BookmarkImportCallback(final LeftMenuAreaView view) {
		this.view = view;
	}
	
	/* (非 Javadoc)
	 * @see jp.norrato.product.browser_plus.menu.MenuActionListener#onDismiss()
	 */
	@Override
	public final void onDismiss() {
		// A non-null progressDialog means an import is still running, so a second dismiss is
		// ignored until ImportCompleteCallback clears the field.
		if(this.view.progressDialog == null) {
			this.view.progressDialog = new ProgressDialog(this.view.getContext());
			this.view.progressDialog.setMessage(this.view.context.getString(R.string.menu_favorite_import_progress_title));
			// ImportKeyListener swallows Back and Search, so the progress dialog stays up until
			// the task calls back.
			this.view.progressDialog.setOnKeyListener(new ImportKeyListener(this));
			this.view.progressDialog.show();
			final AsyncImportTask importTask = new AsyncImportTask(this.view.getContext());
			importTask.setCallback(new ImportCompleteCallback(this));
			importTask.execute();
		}
	}
	
	/* (非 Javadoc)
	 * @see jp.norrato.product.browser_plus.menu.MenuActionListener#onFolderOpened(long)
	 */
	@Override
	public final void onFolderOpened(final long id) {
		// The view's context must be an Activity here, or the cast throws ClassCastException.
		AllBookmarkItemListActivity.start((Activity) this.view.context, id);
	}
	
	/* (非 Javadoc)
	 * @see jp.norrato.product.browser_plus.menu.MenuActionListener#onItemClicked(jp.norrato.product.browser_plus.browser.storage.BookmarkItem)
	 */
	@Override
	public final void onItemClicked(final BookmarkItem item) {
		this.view.loadBookmarkStack(item);
	}
	
	/* (非 Javadoc)
	 * @see jp.norrato.product.browser_plus.menu.MenuActionListener#onItemLongClicked(jp.norrato.product.browser_plus.browser.storage.BookmarkItem)
	 */
	@Override
	public final void onItemLongClicked(final BookmarkItem item) {
		this.view.openUrl(item.getUrl());
	}
}
