/*
 * Runs a bookmark text search off the UI thread and shows the matches in the controller's search
 * list. doInBackground hands the query word to search. search reads the controller's current
 * folder id and caches that folder's subfolders in the bookmarks field. It then queries bookmarks
 * with a LIKE filter on title or URL and keeps type-1 entries whose folder is the current folder
 * or one of the cached subfolders. onPostExecute wraps the result in a BookmarkFolderAdapter with
 * a no-match title and a long-click callback, and installs it on the list.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.BookmarkDao;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

/**
 * Background search task that filters bookmarks by the given query string
 * and updates {@link BookmarkSearchViewController#searchList} with the results.
 */
final class BookmarkSearchTask extends AsyncTask<String, Void, SearchResult> {

    /**
     * Subfolders of the controller's folder, loaded on the first search and not reloaded while
     * non-null.
     */
    BookmarkItem[] bookmarks;
    final BookmarkSearchViewController controller;

    BookmarkSearchTask(BookmarkSearchViewController controller) {
        this.controller = controller;
    }

    /**
     * The byte argument is ignored; this only delegates to the one-argument constructor.
     */
    BookmarkSearchTask(BookmarkSearchViewController controller, byte marker) {
        this(controller);
    }

	private SearchResult search(String... words) {
		final String searchWord = words[0];
		final long bookmarkId;
		// 処理対象のID
		synchronized (this) {
			// The id is copied into a local once, so the whole run uses one folder even if the
			// controller's value changes meanwhile.
			bookmarkId = this.controller.bookmarkId;
		}
		// サブフォルダを取得
		if (this.bookmarks == null) {
			this.bookmarks = BookmarkItem.listSubfolders(this.controller.context, bookmarkId);
		}
		// 検索実行
		Context context = this.controller.context;
		SearchResult result = new SearchResult((byte) 0);
		// 絞り込み条件作成
		String selection = null;
		String[] selectionArgs = null;
		// A null or empty word leaves selection and args null, so every bookmark is queried.
		// Example: "news" becomes "%news%", matched against both title and url.
		if (searchWord != null && searchWord.length() > 0) {
			selection = "title like ? OR url like ?";
			String likePattern = "%" + searchWord + "%";
			selectionArgs = new String[] { likePattern, likePattern };
		}
		// データ取得
		BookmarkItem[] result0 = BookmarkDao.queryBookmarksWithContext(
				context, selection, selectionArgs, null, null);
		ArrayList<BookmarkItem> result1 = new ArrayList<BookmarkItem>();
		if (result0.length > 0) {
			for (BookmarkItem bookmark : result0) {
				// type=1の項目のみ追加
				if (bookmark.getType() == 1) {
					// A match outside the current folder is kept only if its folder id equals the
					// id of one of the cached subfolders; the inner break stops at the first hit
					// so it is added once.
					if (bookmarkId != bookmark.getFolderId()) {
						// 一致するブックマークのフォルダは「現在フォルダ」の子かチェック
						for (BookmarkItem currentChild: bookmarks) {
							// 中止されたら無処理で終了
							if (this.isCancelled()) {
								// A null result makes onPostExecute skip the adapter update, so a
								// cancelled search leaves the list as it was.
								return null;
							}
							// フォルダが一致していれば追加
							if (currentChild.getBookmarkId() == bookmark.getFolderId()) {
								result1.add(bookmark);
								break;
							}
						}
					} else {
						result1.add(bookmark);
					}
				}
			}
		}
		result.bookmarks = result1.toArray(new BookmarkItem[0]);

		return result;
	}

	@Override
	protected SearchResult doInBackground(String... params) {
		return search(params);
	}

	@Override
	protected void onPostExecute(SearchResult result) {
		// Skips the update when the search was cancelled or the controller has no list view.
		if (result != null && this.controller.searchList != null) {
			BookmarkFolderAdapter adapter = new BookmarkFolderAdapter(this.controller.context, result.bookmarks);
			// Long clicks on a result are routed to SearchResultCallback, which loads the item's
			// URL in the current tab.
			adapter.setItemActionListener(new SearchResultCallback(this));
			BookmarkMenuAdapter viewFactory = new BookmarkMenuAdapter(this.controller.context);
			viewFactory.setTitleRes(R.string.cross_search_no_match);
			adapter.setViewFactory(viewFactory);
			this.controller.searchList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

}
