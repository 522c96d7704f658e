/*
 * Holds one bookmark or folder row and provides the static operations that build a bookmark tree
 * on top of BookmarkDao. Rows link into a tree through folderId, which is the parent folder's
 * bookmarkId, with 0 for the top level; type 1 is a link and type 2 a folder. Adding or moving an
 * item saves its row and then renumbers the siblings through moveToPositionDb, which puts that
 * item first. Path, subtree and JSON export walks run over arrays already loaded from the table.
 * Imports from JSON or the system browser skip URLs already saved and write new rows in batches.
 */
package jp.norrato.product.browser_plus.browser.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.provider.Browser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.norrato.product.browser_plus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ブックマークのデータ永続化
 */
public final class BookmarkItem {
	/**
	 * Row id in the Bookmark table. A value of 0 or below means the item is not saved yet;
	 * BookmarkDao.saveBookmarks fills it in after an insert.
	 */
	private long bookmarkId;
	/**
	 * 1 for a link and 2 for a folder. importFromJson and deleteRecursive treat any value other
	 * than 1 as a folder.
	 */
	private int type;
	/**
	 * Id of the parent folder, or 0 at the top level. The in-memory favorites item from
	 * createFavoritesFolder uses -1.
	 */
	private long folderId;
	private String title;
	private String url;
	private long createTime;
	private long updateTime;
	/**
	 * Position among siblings, numbered from 1 after moveToPositionDb renumbers a folder.
	 */
	private int orderInFolder;

	/**
	 * Package-private, so instances come from the factory methods here and from BookmarkDao when
	 * it maps rows.
	 */
	BookmarkItem() {
	}

	/**
	 * ブックマークＩＤを取得する
	 * 
	 * @return ブックマークＩＤ。
	 */
	public final long getBookmarkId() {
		return bookmarkId;
	}

	final void setType(final int type) {
		this.type = type;
	}

	final void setBookmarkId(final long bookmarkId) {
		this.bookmarkId = bookmarkId;
	}

	final void setTitle(final String title) {
		this.title = title;
	}

	/**
	 * 名前を取得する
	 * 
	 * @return 名前
	 */
	@Override
	public final String toString() {
		// toString yields the title, so anything that renders items through toString shows their
		// names.
		return title;
	}

	/**
	 * ブックマークのタイプを取得する
	 * 
	 * @return タイプ
	 */
	public final int getType() {
		return type;
	}

	final void setOrderInFolder(final int orderInFolder) {
		this.orderInFolder = orderInFolder;
	}

	final void setFolderId(final long folderId) {
		this.folderId = folderId;
	}

	final void setCreateTime(final long createTime) {
		this.createTime = createTime;
	}

	final void setUrl(final String url) {
		this.url = url;
	}

	/**
	 * フォルダＩＤを取得する
	 * 
	 * @return フォルダＩＤ
	 */
	public final long getFolderId() {
		return folderId;
	}

	final void setUpdateTime(final long updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * ブックマーク名を取得する
	 * 
	 * @return ブックマーク名
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * URLを取得する
	 * 
	 * @return URL
	 */
	public final String getUrl() {
		return url;
	}

	/**
	 * 作成日時を取得する
	 * 
	 * @return 作成日時
	 */
	public final long getCreateTime() {
		return createTime;
	}

	/**
	 * 更新日時を取得する
	 * 
	 * @return 更新日時
	 */
	public final long getUpdateTime() {
		return updateTime;
	}

	/**
	 * フォルダ内の順番を取得する
	 * 
	 * @return フォルダ内の順番
	 */
	public final int getOrderInFolder() {
		return orderInFolder;
	}

	/**
	 * ブックマークを作成する。 作成したブックマークはデータベースに保持される。
	 * 
	 * @return 常にnull
	 */
	public static BookmarkItem addBookmark(final String title, final String url,
			final BookmarkItem parent, final Context c) {
		// 親がフォルダ以外ならエラー
		if (parent == null || parent.type == 2) {
			// Only a null parent (the top level) or a folder parent is accepted; otherwise nothing
			// is saved. Either way the method returns null, so callers must reload the folder to
			// see the new item.
			try {
				final SQLiteDatabase db = DatabaseHelper.getInstance(c)
						.getWritableDatabase();
				final BookmarkItem b = new BookmarkItem();
				b.title = title;
				b.url = url;
				b.type = 1;
				b.folderId = 0;
				if (parent != null) {
					b.folderId = parent.bookmarkId;
				}
				b.createTime = System.currentTimeMillis();
				b.updateTime = b.createTime;
				// This gives the largest current order plus one, but the move after saving
				// renumbers the folder and puts the new bookmark first. For example, siblings
				// ordered 1,2,3 get the new item as 4; after the move the new item is 1 and the
				// old ones are 2,3,4.
				b.orderInFolder = computeNextOrder(parent, db);
				// Saving must come before the move, because moveToPositionDb finds the item among
				// its siblings by the id assigned on insert.
				BookmarkDao.saveBookmarks(new BookmarkItem[] { b }, db);
				moveToPositionDb(b, 0, db);
			} catch (Throwable t) {
				// 何もしない
			}
		}
		return null;
	}

	/**
	 * ブックマークからお気に入りフォルダを作成する。モデルのインスタンスを作成するだけ。
	 * 
	 * @return Favorite用のBookmarkItem
	 */
	public static BookmarkItem createFavoritesFolder(final Context context) {
		// Builds a folder in memory only; it is never saved. Its id of 0 equals the top-level
		// parent id, so a lookup of its children returns top-level items.
		final BookmarkItem item = new BookmarkItem();
		item.bookmarkId = 0;
		item.title = context.getString(R.string.menu_favorite_title);
		item.folderId = -1;
		item.type = 2;
		return item;
	}

	/**
	 * フォルダを作成する。 作成したフォルダはデータベースに保持される。
	 * 
	 * @param parent
	 *            親フォルダ
	 * @return 作成したフォルダ。親がフォルダ以外ならnull
	 */
	public static BookmarkItem addFolder(final String title,
			final BookmarkItem parent, final Context c) {
		// 親がフォルダ以外ならエラー
		if (parent == null || parent.type == 2) {
			// Same flow as addBookmark, but each step opens the database through the Context
			// helpers. The new folder is returned with the id set by its insert.
			final BookmarkItem b = new BookmarkItem();
			b.title = title;
			b.url = "";
			b.type = 2;
			b.folderId = 0;
			if (parent != null) {
				b.folderId = parent.bookmarkId;
			}
			b.createTime = System.currentTimeMillis();
			b.updateTime = b.createTime;
			b.orderInFolder = computeNextOrderFor(parent, c);
			BookmarkDao.saveBookmarksWithContext(new BookmarkItem[] { b }, c);
			moveToPosition(b, 0, c);
			return b;
		}
		return null;
	}

	/**
	 * このフォルダ以下にあるサブフォルダ一覧を再帰的に取得します。
	 * 
	 * @param folderId
	 *            ブックマークＩＤ
	 * @return このフォルダ以下にあるサブフォルダ一覧
	 */
	public static BookmarkItem[] listSubfolders(final Context context,
			final long folderId) {
		// Loads every folder ordered by position and picks out the subtree in memory. The result
		// holds the folder itself, if it is found, and its descendants, with each child followed
		// directly by its own descendants.
		final BookmarkItem[] all = BookmarkDao.queryBookmarksWithContext(
				context, "type=?", new String[] { "2" }, "orderinfolder ASC",
				null);

		final ArrayList<BookmarkItem> result = new ArrayList<BookmarkItem>();
		collectDescendants(result, all, folderId, -10, true);
		return result.toArray(new BookmarkItem[0]);
	}

	/**
	 * このフォルダ以下にあるすべての要素を再帰的に取得します。
	 * 
	 * @param result
	 *            すべての要素を格納するリスト
	 * @param all
	 *            すべてのブックマーク
	 * @param parent
	 *            親ブックマークＩＤ
	 * @param ignore
	 *            無視するフォルダＩＤ
	 * @param includeFirst
	 *            最初の一つめのフォルダを含むか
	 */
	private static void collectDescendants(
			final ArrayList<BookmarkItem> result, final BookmarkItem[] all,
			final long parent, final long ignore, final boolean includeFirst) {
		// Scans the whole array once per level. A direct child is added and then its own subtree,
		// so folder F with child A that holds A1 yields A then A1. The folder itself is added only
		// on the top call, where includeFirst is true.
		for (final BookmarkItem b : all) {
			if (includeFirst) {
				if (b.bookmarkId == parent) {
					result.add(b);
				}
			}
			// Stops scanning this level at the first item that is, or sits directly in, the
			// ignored folder, so later items in the array are not visited.
			if (b.bookmarkId == ignore || b.folderId == ignore) {
				break;
			}
			if (b.folderId == parent) {
				result.add(b);
				collectDescendants(result, all, b.bookmarkId, ignore, false);
			}
		}
	}

	/**
	 * ブックマークのフォルダを移動する。
	 */
	public static void moveToFolder(final BookmarkItem b, final long folderId,
			final Context c) {
		// Negative ids are rejected. The item is saved under its new parent and moved to the front
		// there, while the items left in the old folder keep their order values.
		if (folderId >= 0) {
			b.folderId = folderId;
			BookmarkDao.saveBookmarksWithContext(new BookmarkItem[] { b }, c);
			moveToPosition(b, 0, c);
		}
	}

	/**
	 * ブックマークの名前とURLを更新する。 データベースに存在しない場合は新しく追加する。
	 */
	public static void updateBookmark(final BookmarkItem b, final String title,
			final String url, final Context c) {
		// An unsaved item is not updated in place. A new top-level bookmark is added instead, and
		// b keeps its old fields.
		if (b.bookmarkId <= 0) {
			addBookmark(title, url, null, c);
		} else {
			b.title = title;
			b.url = url;
			BookmarkDao.saveBookmarksWithContext(new BookmarkItem[] { b }, c);
		}
	}

	/**
	 * ブックマークを削除する。 子ブックマークも存在する場合は、すべて削除する。
	 */
	public static void deleteBookmark(final BookmarkItem b, final Context c) {
		// Any failure is swallowed. The recursive deletes are not wrapped in a transaction, so
		// each row is removed as soon as it is reached.
		try {
			deleteRecursive(b, DatabaseHelper.getInstance(c)
					.getWritableDatabase());
		} catch (Throwable t) {
			// 何もしない
		}
	}

	/**
	 * ブックマークをインポートする。 Jsonファイルからのインポート。
	 * 
	 * @return 常にfalse
	 */
	public static boolean importFromJson(final JSONArray source,
			final BookmarkItem topParent, final Context c) {
		// newBookmarks collects the items to insert in one batch. children maps each folder, new
		// or existing, to its JSON child array for the second pass.
		final ArrayList<BookmarkItem> newBookmarks = new ArrayList<BookmarkItem>();
		final Map<BookmarkItem, JSONArray> children = new HashMap<BookmarkItem, JSONArray>();
		for (int i = 0; i < source.length(); i++) {
			try {
				final JSONObject item = source.getJSONObject(i);
				final int type = item.getInt("Type");
				// 作成順を後ろにするためにnextOrderも同時に取得しておく。
				final int nextOrder = computeNextOrderFor(topParent, c);
				if (type == 1) {
					// ブックマークの追加
					final String url = item.getString("Url");
					// Only non-empty URLs starting with http are imported, and a URL already saved
					// anywhere in the table is skipped. The check sees saved rows only, not items
					// queued earlier in this loop.
					if (url == null || url.length() <= 0
							|| !url.startsWith("http")) {
						continue;
					}
					if (findByUrl(url, c) != null) {
						// すでに存在している場合は追加しない。
						continue;
					}
					final BookmarkItem b = new BookmarkItem();
					b.title = item.getString("Title");
					b.url = url;
					b.type = 1;
					b.folderId = 0;
					if (topParent != null) {
						b.folderId = topParent.bookmarkId;
					}
					b.createTime = System.currentTimeMillis();
					b.updateTime = b.createTime;
					b.orderInFolder = nextOrder;
					newBookmarks.add(b);
				} else {
					// フォルダの追加
					final String title = item.getString("Title");
					if (title == null || title.length() <= 0) {
						continue;
					}
					// A folder with the same title directly inside the target is reused, so its
					// JSON children are merged into it instead of creating a second folder.
					final BookmarkItem existing = findFolderByTitle(title,
							topParent != null ? topParent.bookmarkId : 0, c);
					if (existing == null) {
						// 新規作成フォルダ
						final BookmarkItem b = new BookmarkItem();
						b.title = item.getString("Title");
						b.url = "";
						b.type = 2;
						b.folderId = 0;
						if (topParent != null) {
							b.folderId = topParent.bookmarkId;
						}
						b.createTime = System.currentTimeMillis();
						b.updateTime = b.createTime;
						b.orderInFolder = nextOrder;
						newBookmarks.add(b);
						// getJSONArray throws if Children is missing, and the catch below skips
						// the element. The folder was already queued, so it is still created, but
						// with no children.
						children.put(b, item.getJSONArray("Children"));
					} else {
						// すでにあるフォルダ
						children.put(existing, item.getJSONArray("Children"));
					}
				}
			} catch (JSONException e) {
				// 何もしない
			}
		}
		// 追加要素を保存する
		if (newBookmarks.size() > 0) {
			final BookmarkItem[] additionals = newBookmarks
					.toArray(new BookmarkItem[] {});
			// This must run before the recursion below, because the insert sets each new folder's
			// bookmarkId, which the recursive call uses as the parent id.
			BookmarkDao.saveBookmarksWithContext(additionals, c);
		}
		// 子要素をまとめて処理する
		if (children.size() > 0) {
			// Keys are compared by identity, since equals is not overridden here. HashMap gives no
			// iteration order, so sibling folders' children are imported in no fixed sequence.
			final Iterator<BookmarkItem> it = children.keySet().iterator();
			while (it.hasNext()) {
				final BookmarkItem child = it.next();
				final JSONArray json = children.get(child);
				importFromJson(json, child, c);
			}
		}
		// Returns false whatever was imported.
		return false;
	}

	private static boolean importAndroidBookmarks(final Context context) {
		Cursor cursor = null;
		boolean result = false;
		try {
			final String[] projection = new String[] { "bookmark", "created",
					"date", "favicon", "title", "url", "visits" };
			cursor = context.getContentResolver().query(Browser.BOOKMARKS_URI,
					projection, "bookmark=1", null, null);
			// An empty result skips everything and leaves result false. Any row makes it true,
			// even when every row is filtered out.
			if (cursor.moveToFirst() == true) {
				// インポート結果をルートフォルダに格納する
				BookmarkItem rootFolder;
				final String rootFolderName = context
						.getString(R.string.bookmark_import_root_folder_name);
				// Reuses a top-level folder with the import folder's name, and creates it when it
				// is absent.
				rootFolder = findFolderByTitle(rootFolderName, 0, context);
				if (rootFolder == null) {
					rootFolder = addFolder(rootFolderName, null, context);
				}
				final int titleColumnIndex = cursor.getColumnIndex("title");
				final int urlColumnIndex = cursor.getColumnIndex("url");
				// Numbering starts from the next top-level order, although the items go into the
				// import folder.
				int order = computeNextOrderFor(null, context);
				final ArrayList<BookmarkItem> newBookmarks = new ArrayList<BookmarkItem>();
				do {
					final String title = cursor
							.getString(titleColumnIndex);
					final String url = cursor.getString(urlColumnIndex);
					if (url == null || url.length() <= 0
							|| !url.startsWith("http")) {
						// A continue inside do-while still evaluates cursor.moveToNext(), so a
						// skipped row advances the cursor.
						continue;
					}
					if (findByUrl(url, context) != null) {
						// すでに存在している場合は追加しない。
						continue;
					}
					final BookmarkItem b = new BookmarkItem();
					b.title = title;
					b.url = url;
					b.type = 1;
					b.folderId = rootFolder.bookmarkId;
					b.createTime = System.currentTimeMillis();
					b.updateTime = b.createTime;
					b.orderInFolder = order;
					// Each kept row gets a distinct, rising order. Starting at 5, the first three
					// kept rows get 5, 6 and 7.
					order++;
					newBookmarks.add(b);
				} while (cursor.moveToNext());
				if (newBookmarks.size() > 0) {
					final BookmarkItem[] additionals = newBookmarks
							.toArray(new BookmarkItem[] {});
					BookmarkDao.saveBookmarksWithContext(additionals, context);
				}
				result = true;
			}
		} catch (Throwable t) {
			result = false;
		} finally {
			// The finally block also runs when the query failed and cursor is null; that close
			// error is swallowed.
			try {
				cursor.close();
			} catch (Throwable t) {
				// 何もしない
			}
		}
		return result;
	}

	/**
	 * Same import as importAndroidBookmarks, except that rows go straight to the top level
	 * (folderId 0) with no import folder.
	 */
	private static boolean importAndroidBookmarksLegacy(final Context context) {
		Cursor cursor = null;
		boolean result = false;
		try {
			final String[] projection = new String[] { "bookmark", "created",
					"date", "favicon", "title", "url", "visits" };
			cursor = context.getContentResolver().query(Browser.BOOKMARKS_URI,
					projection, "bookmark=1", null, null);
			if (cursor.moveToFirst() == true) {
				// インポート結果はトップレベルに格納する
				final int titleColumnIndex = cursor.getColumnIndex("title");
				final int urlColumnIndex = cursor.getColumnIndex("url");
				int order = computeNextOrderFor(null, context);
				final ArrayList<BookmarkItem> newBookmarks = new ArrayList<BookmarkItem>();
				do {
					final String title = cursor
							.getString(titleColumnIndex);
					final String url = cursor.getString(urlColumnIndex);
					if (url == null || url.length() <= 0
							|| !url.startsWith("http")) {
						continue;
					}
					if (findByUrl(url, context) != null) {
						// すでに存在している場合は追加しない。
						continue;
					}
					final BookmarkItem b = new BookmarkItem();
					b.title = title;
					b.url = url;
					b.type = 1;
					b.folderId = 0;
					b.createTime = System.currentTimeMillis();
					b.updateTime = b.createTime;
					b.orderInFolder = order;
					order++;
					newBookmarks.add(b);
				} while (cursor.moveToNext());
				if (newBookmarks.size() > 0) {
					final BookmarkItem[] additionals = newBookmarks
							.toArray(new BookmarkItem[] {});
					BookmarkDao.saveBookmarksWithContext(additionals, context);
				}
				result = true;
			}
		} catch (Throwable t) {
			result = false;
		} finally {
			try {
				cursor.close();
			} catch (Throwable t) {
				// 何もしない
			}
		}
		return result;
	}

	/**
	 * ブラウザのブックマークをインポートする。
	 * API 14以上と13以下のメソッドを呼び分けるメソッド。
	 * 
	 * @param c
	 *            コンテキスト
	 * @return インポートできたらtrue
	 */
	public static boolean importBrowserBookmarks(final Context c) {
		// ICE_CREAM_SANDWICH is API 14. From that level up, bookmarks are imported into a named
		// folder; below it they go to the top level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return importAndroidBookmarks(c);
		} else {
			return importAndroidBookmarksLegacy(c);
		}
	}

	/**
	 * ブックマークを移動する。
	 *
	 * @param b
	 *            ブックマーク
	 * @param position
	 *            位置
	 * @param c
	 *            コンテキスト
	 */
	public static BookmarkItem[] moveToPosition(final BookmarkItem b,
			final int position, final Context c) {
		try {
			// Returns null if the database cannot be opened or the move throws, for example for a
			// position past the end of the folder.
			return moveToPositionDb(b, position, DatabaseHelper
					.getInstance(c).getWritableDatabase());
		} catch (Throwable t) {
			// 何もしない
		}
		return null;
	}

	private static int computeNextOrderFor(final BookmarkItem target,
			final Context c) {
		// Falls back to 0 on any failure.
		try {
			final SQLiteDatabase db = DatabaseHelper.getInstance(c)
					.getReadableDatabase();
			return computeNextOrder(target, db);
		} catch (Throwable t) {
			// 何もしない
		}
		return 0;
	}

	private static BookmarkItem[] queryByFolder(final long folderId,
			final SQLiteDatabase db) {
		// Uses the already open database, unlike listByFolder below, which opens it through the
		// Context and may return null.
		return BookmarkDao.queryBookmarks(db, "folderid=?",
				new String[] { "" + folderId }, "orderinfolder ASC", null);
	}

	public static BookmarkItem[] listByFolder(final long folderId,
			final Context context) {
		return BookmarkDao.queryBookmarksWithContext(context, "folderid=?",
				new String[] { "" + folderId }, "orderinfolder ASC", null);
	}

	public static BookmarkItem findByUrl(final String url, final Context c) {
		// Matches the exact URL string and stops at one row. It returns null both when nothing
		// matches and when the query could not run.
		final BookmarkItem[] data = BookmarkDao.queryBookmarksWithContext(c,
				"url=?", new String[] { "" + url }, null, "1");
		if (data != null && data.length != 0) {
			return data[0];
		}
		return null;
	}

	/**
	 * Renumbers the folder that holds b so that b sits at the given 0-based position, which must
	 * be below the sibling count. Example: siblings A,B,C,D with b = C at index 2, moved to
	 * position 0, shift B and A one place right and give C,A,B,D with orders 1,2,3,4. The passed
	 * instance b is stored, not the copy read from the table, so the caller's b gets its new order
	 * too.
	 */
	private static BookmarkItem[] moveToPositionDb(final BookmarkItem b,
			final int position, final SQLiteDatabase db) {
		BookmarkItem[] siblings = queryByFolder(b.folderId, db);
		if (siblings.length < 2) {
			return siblings; // 一つしかないときは並べ替えの意味がないので移動しない
		}
		// 移動対象のインデックスを検索する
		int index = -1;
		for (int i = 0; i < siblings.length; i++) {
			final BookmarkItem a = siblings[i];
			// Siblings are matched by id, so b must already be saved.
			if (a.bookmarkId == b.bookmarkId) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			return siblings; // 存在しないものは移動しない
		}
		// 現状を更新する
		if (index < position) {
			// 後ろへ動かす場合
			for (int i = index; i < position; i++) {
				siblings[i] = siblings[i + 1];
			}
		} else {
			// 前へ動かす場合
			for (int i = index; i > position; i--) {
				siblings[i] = siblings[i - 1];
			}
		}
		siblings[position] = b;
		// フォルダ内の順序を更新してDBへ保存する
		for (int i = 0; i < siblings.length; i++) {
			final BookmarkItem target = siblings[i];
			// Every sibling is rewritten, so gaps or repeated order values left by earlier inserts
			// disappear.
			target.orderInFolder = i + 1;
		}
		BookmarkDao.saveBookmarks(siblings, db);
		return siblings;
	}

	/**
	 * フォルダのパスを取得する。 ルートが先頭な順序で返す。
	 * 
	 * @param folderId
	 *            フォルダＩＤ
	 * @return フォルダのパス
	 */
	public static BookmarkItem[] folderPath(final Context context,
			final long folderId) {
		final BookmarkItem[] folders = BookmarkDao.queryBookmarksWithContext(
				context, "type=?", new String[] { "2" }, "orderinfolder ASC",
				null);
		return buildPath(folders, folderId);
	}

	/**
	 * Follows folderId links upward from folderId until it reaches 0, then reverses the list.
	 * Example: folder 7 inside 3 inside the top level gives 7, 3, reversed to 3, 7. For 0 the
	 * result is empty.
	 */
	private static BookmarkItem[] buildPath(final BookmarkItem[] folders,
			final long folderId) {
		final ArrayList<BookmarkItem> path = new ArrayList<BookmarkItem>();
		long fid = folderId;
		while (fid != 0) {
			final long current = fid;
			for (final BookmarkItem folder : folders) {
				if (folder.bookmarkId == fid) {
					path.add(folder);
					fid = folder.folderId;
					break;
				}
			}
			// If fid is unchanged, the id was not among the folders or a folder points to itself,
			// so the walk stops instead of looping.
			if (fid == current) {
				break;
			}
		}
		Collections.reverse(path);
		return path.toArray(new BookmarkItem[0]);
	}

	/**
	 * ブックマーク一覧をJSON形式にします。
	 * 
	 * @param all
	 *            すべてのブックマーク
	 * @return ブックマーク一覧のJSON形式
	 */
	public static JSONArray toJson(final BookmarkItem[] all) {
		final JSONArray array = new JSONArray();
		// Export starts at the top level (folderId 0), so items whose parent is not in all are
		// left out.
		final BookmarkItem[] sub = childrenOf(all, 0);
		for (final BookmarkItem b : sub) {
			final JSONObject json = nodeToJson(b, all);
			array.put(json);
		}
		return array;
	}

	/**
	 * このブックマークをJSONノードにします。
	 * 
	 * @param bookmark
	 *            ブックマーク
	 * @param all
	 *            すべてのブックマーク
	 * @return ブックマークのJSONノードの形式
	 */
	private static JSONObject nodeToJson(final BookmarkItem bookmark,
			final BookmarkItem[] all) {
		final JSONObject node = new JSONObject();
		try {
			// importFromJson reads back only Type, Title, Url and Children. The other fields
			// written here are not restored on import.
			node.put("Type", bookmark.type);
			node.put("FolderId", bookmark.folderId);
			node.put("Title", bookmark.title);
			node.put("Url", bookmark.url);
			node.put("CreateTime", bookmark.createTime);
			node.put("UpdateTime", bookmark.updateTime);
			node.put("OrderInFolder", bookmark.orderInFolder);
			// Only folders get a Children array, built by recursing over all. A failed put leaves
			// a partly filled node.
			if (bookmark.type == 2) {
				final JSONArray array = new JSONArray();
				final BookmarkItem[] sub = childrenOf(all, bookmark.bookmarkId);
				for (final BookmarkItem b2 : sub) {
					final JSONObject n2 = nodeToJson(b2, all);
					array.put(n2);
				}
				node.put("Children", array);
			}
		} catch (JSONException e) {
			// 何もしない
		}
		return node;
	}

	/**
	 * このフォルダ以下にある要素を取得します。
	 * 
	 * @param all
	 *            すべてのブックマーク
	 * @param bookmarkId
	 *            ブックマークＩＤ
	 * @return このフォルダ以下にある要素
	 */
	private static BookmarkItem[] childrenOf(final BookmarkItem[] all,
			final long bookmarkId) {
		final ArrayList<BookmarkItem> result = new ArrayList<BookmarkItem>();
		for (final BookmarkItem b : all) {
			if (b.folderId == bookmarkId) {
				result.add(b);
			}
		}
		return result.toArray(new BookmarkItem[0]);
	}

	/**
	 * ルートからこのフォルダまでのパスに含まれるフォルダ数を取得します。
	 * 
	 * @param all
	 *            すべてのフォルダ
	 * @param bookmarkId
	 *            フォルダＩＤ
	 * @return フォルダ数
	 */
	public static int folderDepth(final BookmarkItem[] all,
			final long bookmarkId) {
		// The count includes the folder itself. For folder 7 inside 3 the depth is 2, and the top
		// level (0) has depth 0.
		final BookmarkItem[] result = buildPath(all, bookmarkId);
		return result.length;
	}

	/**
	 * 次の順番の値を取得する。
	 * 
	 * @param target
	 *            次の順番を設定するブックマークフォルダ
	 * @param db
	 *            データベース
	 * @return 順番
	 */
	private static int computeNextOrder(final BookmarkItem target,
			final SQLiteDatabase db) {
		int orderInFolder = 0;
		final BookmarkItem[] array;
		if (target == null || target.type == 2) {
			array = queryByFolder(target != null ? target.bookmarkId : 0, db);
		} else {
			array = null;
		}
		for (final BookmarkItem b : array) {
			if (b.orderInFolder > orderInFolder) {
				orderInFolder = b.orderInFolder;
			}
		}
		// Largest existing order plus one. Orders 1, 2, 5 give 6, and an empty folder gives 1.
		orderInFolder += 1;
		return orderInFolder;
	}

	/**
	 * ブックマークを再帰的に削除する。 子ブックマークも存在する場合は、すべて削除する。
	 * 
	 * @param b
	 *            対象ブックマーク
	 * @param db
	 *            データベース
	 */
	private static void deleteRecursive(final BookmarkItem b,
			final SQLiteDatabase db) {
		if (b.type == 1) {
			BookmarkDao.deleteRow(b, db);
		} else {
			// Children are deleted before their folder, depth first, with one delete call per row.
			final BookmarkItem[] children = BookmarkDao.queryBookmarks(db,
					"folderid=?", new String[] { "" + b.bookmarkId }, null,
					null);
			for (final BookmarkItem child : children) {
				deleteRecursive(child, db);
			}
			BookmarkDao.deleteRow(b, db);
		}
	}

	/**
	 * フォルダを名前で検索する。 見つからない場合はnullを返す。
	 */
	private static BookmarkItem findFolderByTitle(final String title,
			final long folderId, final Context c) {
		// Looks only at direct children of folderId, matches the title exactly and takes the first
		// row.
		final BookmarkItem[] data = BookmarkDao.queryBookmarksWithContext(c,
				"folderid=? and title=?", new String[] { "" + folderId, title },
				null, "1");
		if (data != null && data.length != 0) {
			return data[0];
		}
		return null;
	}
}
