/*
 * Opens one shared app database. On first open it creates all the storage tables; when an older
 * schema version is found it applies the changes step by step.
 */
package jp.norrato.product.browser_plus.browser.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * データベースバージョン。
	 */
	private static final int VERSION = 3;

	private static DatabaseHelper instance = null;

	private DatabaseHelper(final Context context) {
		super(context, "browser_plus_data.db", null, VERSION);
	}

	/**
	 * A synchronized, lazily created singleton. It keeps the application context, not the
	 * caller's, for the app's lifetime.
	 */
	public static synchronized DatabaseHelper getInstance(final Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		BookmarkDao.createTable(db);
		HistoryTable.createTable(db);
		HistoryStore.createTable(db);
		WebClipDao.createTable(db);
		DownloadTable.createTable(db);
		FileOrderTable.createTable(db);

		ShareAppTable.createTable(db);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
		// The steps add up: a version 1 database gets both the added column and ShareAppTable's
		// table.
		if (oldVersion < 2) {
			WebClip.addHashColumn(db);
		}
		if (oldVersion < 3) {
			ShareAppTable.createTable(db);
		}
	}
}
