/*
 * Creates and accesses the SQLite table that stores ShareApp entries. save writes items inside one
 * transaction, updating by id and inserting when no row was updated. query and queryDatabase read
 * rows back into ShareApp objects using the fixed column order in columns. ShareApp calls query
 * with prefix selections on the package column, which createTable indexes.
 */
package jp.norrato.product.browser_plus.browser.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class ShareAppTable {
	final static String TABLE_NAME = "ShareAppInfo";
	final static String COL_ID = "_id";
	/**
	 * Holds ShareApp's full component string, package/class, not only the package name.
	 */
	final static String COL_PACKAGE = "package";
	final static String COL_NAME = "name";
	final static String COL_ICONID = "iconid";
	final static String COL_FLURRY_PARAM_SERVICE = "flurryparamservice";
	final static String COL_LAST_SHARE_TIME = "lastsharetime";
	final static String COL_SHARE_COUNT = "sharecount";
	final static String COL_VISIBILITY = "visibility";
	final static String COL_DEFAULT_APP = "defaultapp";

	/**
	 * The position of each name here is the index queryDatabase reads it from, so reordering this
	 * array requires changing those reads too.
	 */
	private static final String[] columns = { COL_ID, COL_PACKAGE, COL_NAME, COL_ICONID, COL_FLURRY_PARAM_SERVICE, COL_LAST_SHARE_TIME, COL_SHARE_COUNT, COL_VISIBILITY, COL_DEFAULT_APP };

	public static void createTable(SQLiteDatabase db) {
		db.execSQL("create table " + TABLE_NAME + " (" + COL_ID + " integer primary key autoincrement," + COL_PACKAGE + " text," + COL_NAME + " text," + COL_ICONID + " integer," + COL_FLURRY_PARAM_SERVICE + " text," + COL_LAST_SHARE_TIME + " integer," + COL_SHARE_COUNT + " integer," + COL_VISIBILITY + " integer," + COL_DEFAULT_APP + " integer)");
		// These indexes cover the package and package-plus-default filters used by
		// ShareApp.findByPackage and findDefault.
		db.execSQL("create index shareapp_package on " + TABLE_NAME + "(" + COL_PACKAGE + ");");
		db.execSQL("create index shareapp_package_default on " + TABLE_NAME + "(" + COL_PACKAGE + ", " + COL_DEFAULT_APP + ");");
	}

	/**
	 * 共有アカウントを保存します
	 */
	public static void save(ShareApp[] items, Context c) {
		try {
			SQLiteDatabase db = DatabaseHelper.getInstance(c).getWritableDatabase();
			db.beginTransaction();
			try {
				for (ShareApp item : items) {
					ContentValues values;
					values = new ContentValues();
					// An id is included only when already set, so an update that matches no row
					// followed by an insert reuses that id.
					if (item.getId() > 0) {
						values.put(COL_ID, item.getId());
					}
					values.put(COL_PACKAGE, item.getComponent());
					values.put(COL_NAME, item.getLabel());
					values.put(COL_ICONID, item.getIconId());
					values.put(COL_FLURRY_PARAM_SERVICE, item.getAnalyticsService());
					values.put(COL_LAST_SHARE_TIME, item.getLastShareTime());
					values.put(COL_SHARE_COUNT, item.getShareCount());
					values.put(COL_VISIBILITY, item.isEnabled() ? 1 : 0);
					values.put(COL_DEFAULT_APP, item.isDefaultApp() ? 1 : 0);
					int updateCount = 0;
					if (item.getId() > 0) {
						updateCount = db.update(TABLE_NAME, values, COL_ID + "=?", new String[] { item.getId() + "" });
					}
					// An item without an id, or whose id no longer has a row, is inserted and
					// receives the new row id; insert returns -1 on failure, which is not stored.
					if (updateCount == 0) {
						long id = db.insert(TABLE_NAME, null, values);
						if (id > 0) {
							item.setId(id);
						}
					}
				}
				// Reached only if every item was written; any exception skips it, so
				// endTransaction rolls back the whole batch and no error reaches the caller.
				db.setTransactionSuccessful();
			} catch (Throwable t) {
			}
			db.endTransaction();
		} catch (Throwable t) {
		}
	}

	/**
	 * 共有アカウントを取得します
	 */
	public static ShareApp[] query(Context c, String selection, String[] selectionArgs, String limit) {
		// Null only when opening the database throws; queryDatabase itself returns an empty array
		// on failure.
		ShareApp[] items = null;
		try {
			items = queryDatabase(DatabaseHelper.getInstance(c).getReadableDatabase(), selection, selectionArgs, limit);
		} catch (Throwable t) {
		}
		return items;
	}

	private static ShareApp[] queryDatabase(SQLiteDatabase db, String selection, String[] selectionArgs, String limit) {
		List<ShareApp> list = new ArrayList<ShareApp>();
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null, limit);
			int count = cursor.getCount();
			cursor.moveToFirst();
			for (int i = 0; i < count; i++) {
				ShareApp item = new ShareApp();
				item.setId(cursor.getLong(0));
				item.setComponent(cursor.getString(1));
				item.setLabel(cursor.getString(2));
				item.setIconId(cursor.getInt(3));
				item.setAnalyticsService(cursor.getString(4));
				item.setLastShareTime(cursor.getLong(5));
				item.setShareCount(cursor.getInt(6));
				item.setEnabled(cursor.getInt(7) > 0);
				item.setDefaultApp(cursor.getInt(8) > 0);
				list.add(item);
				cursor.moveToNext();
			}
		} catch (Exception pe) {
			pe.printStackTrace();
		}
		try {
			// Any exception here, including the one raised when the query failed and cursor is
			// still null, is ignored.
			cursor.close();
		} catch (Exception e) {
		}
		return list.toArray(new ShareApp[0]);
	}

}
