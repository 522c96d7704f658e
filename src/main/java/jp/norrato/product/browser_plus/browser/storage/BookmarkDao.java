/*
 * Reads and writes the Bookmark table behind BookmarkItem. Each save call runs in one transaction
 * and chooses update or insert per item by its id, writing the new row id back after an insert.
 * Queries map each row to a BookmarkItem in the fixed COLUMNS order. The Context variants get the
 * shared database from DatabaseHelper and swallow failures, while the SQLiteDatabase variants let
 * callers reuse one open database.
 */
package jp.norrato.product.browser_plus.browser.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class BookmarkDao {
	/**
	 * queryBookmarks reads cursor indices 0 to 7 in this order, so reordering this array shifts
	 * every mapped field.
	 */
	private static final String[] COLUMNS = new String[] { "_id", "type",
			"folderid", "title", "url", "createtime", "updatetime",
			"orderinfolder" };

	/**
	 * ブックマークデータ用のテーブルを作成する。
	 */
	public static void createTable(final SQLiteDatabase db) {
		db.execSQL("create table Bookmark ("
				+ "_id integer primary key autoincrement,"
				+ "type integer,folderid integer,title text,url text,"
				+ "createtime integer,updatetime integer,"
				+ "orderinfolder integer)");
	}

	/**
	 * 指定されたブックマークをテーブルから削除する。
	 */
	public static void deleteRow(final BookmarkItem b, final SQLiteDatabase db) {
		db.delete("Bookmark", "_id=" + b.getBookmarkId(), null);
	}

	/**
	 * ブックマークをデータベースに永続化する。
	 * 
	 * @param bookmarks
	 *            ブックマーク一覧
	 */
	public static void saveBookmarksWithContext(final BookmarkItem[] bookmarks,
			final Context context) {
		try {
			final SQLiteDatabase db = DatabaseHelper.getInstance(context)
					.getWritableDatabase();
			saveBookmarks(bookmarks, db);
		} catch (Throwable t) {
			// 何もしない
		}
	}

	/**
	 * ブックマークをデータベースに永続化する。
	 * 
	 * @param bookmarks
	 *            ブックマーク一覧
	 */
	public static void saveBookmarks(final BookmarkItem[] bookmarks,
			final SQLiteDatabase db) {
		db.beginTransaction();
		try {
			for (int i = 0; i < bookmarks.length; i++) {
				final BookmarkItem b = bookmarks[i];
				final ContentValues cv = new ContentValues();
				// An id of 0 or less means the item has no row yet, so _id is left out and SQLite
				// assigns one on insert.
				if (b.getBookmarkId() > 0) {
					cv.put("_id", b.getBookmarkId());
				}
				cv.put("type", b.getType());
				cv.put("folderid", b.getFolderId());
				cv.put("title", b.getTitle());
				cv.put("url", b.getUrl());
				cv.put("createtime", b.getCreateTime());
				cv.put("updatetime", b.getUpdateTime());
				cv.put("orderinfolder", b.getOrderInFolder());
				// 更新できなかった場合は新規に挿入する
				long result = 0;
				// Update comes first. If the id is unset, or no row has that id, result is 0 and
				// the item is inserted instead, keeping any positive id it already had. insert
				// returns -1 on failure, and the item's id is then left unchanged.
				if (b.getBookmarkId() > 0) {
					result = db.update("Bookmark", cv, "_id=?", new String[] {
							"" + b.getBookmarkId(), });
				}
				if (result == 0) {
					result = db.insert("Bookmark", null, cv);
					if (result > 0) {
						b.setBookmarkId(result);
					}
				}
			}
			// This is reached only if every item was written. Any exception skips it, so
			// endTransaction rolls back all items of this call together.
			db.setTransactionSuccessful();
		} catch (Throwable t) {
			// 何もしない
		}
		db.endTransaction();
	}

	/**
	 * Context を基準に ブックマークを検索する。
	 * 
	 * @param where
	 *            検索条件。nullならすべてを返す。
	 * @param whereArgs
	 *            検索条件の値。「?」を使っている場合は必須
	 * @param order
	 *            検索対象の順番
	 * @param limit
	 *            取得数
	 * @return ブックマーク一覧
	 */
	public static BookmarkItem[] queryBookmarksWithContext(Context context,
			String where, String[] whereArgs, String order, String limit) {
		try {
			final SQLiteDatabase db = DatabaseHelper.getInstance(context)
					.getReadableDatabase();
			return queryBookmarks(db, where, whereArgs, order, limit);
		} catch (final Throwable t) {
			// 何もしない
		}
		// Null, not an empty array, signals that the database could not be opened or queried;
		// findByUrl and findFolderByTitle check for it.
		return null;
	}

	/**
	 * データベースからブックマークを検索する。
	 * 
	 * @return ブックマーク一覧
	 */
	public static BookmarkItem[] queryBookmarks(SQLiteDatabase db,
			String where, String[] whereArgs, String order, String limit) {
		final List<BookmarkItem> result = new ArrayList<BookmarkItem>();
		Cursor cursor = null;
		try {
			cursor = db.query("Bookmark", COLUMNS, where, whereArgs, null,
					null, order, limit);
			int count = cursor.getCount();
			cursor.moveToFirst();
			for (int i = 0; i < count; i++) {
				BookmarkItem b = new BookmarkItem();
				b.setBookmarkId(cursor.getLong(0));
				b.setType(cursor.getInt(1));
				b.setFolderId(cursor.getLong(2));
				b.setTitle(cursor.getString(3));
				b.setUrl(cursor.getString(4));
				b.setCreateTime(cursor.getLong(5));
				b.setUpdateTime(cursor.getLong(6));
				b.setOrderInFolder(cursor.getInt(7));
				result.add(b);
				cursor.moveToNext();
			}
		} catch (final Exception e) {
			// 何もしない
		}
		// If the query itself threw, cursor is still null and the exception from close is
		// swallowed. Rows read before a failure are still returned.
		try {
			cursor.close();
		} catch (final Exception ignored) {
		}
		return result.toArray(new BookmarkItem[] {});
	}

}
