package jp.norrato.product.browser_plus.menu;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import jp.norrato.product.browser_plus.browser.storage.BookmarkDao;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

/**
 * Refreshes the shown folder's adapter. Returns false after calling popToRoot when the
 * folder no longer exists and identifier is non-zero.
 */
final class BookmarkLongClickListener implements ViewFilter {

	final LeftMenuAreaView view;
	
	/**
	 * コンストラクター
	 */
	BookmarkLongClickListener(final LeftMenuAreaView view) {
		this.view = view;
	}

	/* (非 Javadoc)
	 * @see jp.norrato.product.browser_plus.menu.ViewFilter#accept(android.view.View, int)
	 */
	@Override
	public final boolean accept(final View target, final int identifier) {
		boolean invalid = false;
		// Targets other than a ListView backed by BookmarkFolderAdapter are accepted unchanged.
		if(target instanceof ListView){
			final ListView list = (ListView) target;
			final ListAdapter adapter = list.getAdapter();
			if(adapter instanceof BookmarkFolderAdapter){
				final BookmarkFolderAdapter bookmarkAdapter = (BookmarkFolderAdapter)adapter;

				final long id = bookmarkAdapter.getFolderId();
				final BookmarkItem[] items = BookmarkDao.queryBookmarksWithContext(this.view.context,
						"_id=?",
						new String[]{""+id},
						null, null);
				
				// A folder id with no matching row counts as missing. Identifier 0 always
				// refreshes.
				if((items == null || items.length == 0 ? null : items[0]) != null
				|| identifier == 0) {
					bookmarkAdapter.refresh();
					bookmarkAdapter.notifyDataSetChanged();
				} else {
					this.view.popToRoot();
					invalid = true;
				}
			}
		}
		
		return !invalid;
	}
}
