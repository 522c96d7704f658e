/*
 * Maps HistoryEntry objects to rows of the History table. saveEntries updates each entry by row
 * id, or inserts it and stores the new id, all in one transaction. queryEntries rebuilds entries
 * from a cursor by column position.
 */
package jp.norrato.product.browser_plus.browser.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class HistoryTable {
    /**
     * The positions here are the indices queryEntries reads.
     */
    private static final String[] COLUMNS = new String[] {
        "_id",
        "title",
        "url",
        "originalurl",
        "lastaccesstime",
        "visitedcount",
    };

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table History ("
                + "_id integer primary key autoincrement,title text,url text,originalurl text,lastaccesstime integer,visitedcount integer)");
    }

    /**
     * Removes the row with the entry's row id; an entry still at id 0 matches no row.
     */
    public static void deleteEntry(HistoryEntry entry, SQLiteDatabase db) {
        db.delete("History", "_id=" + entry.getRowId(), null);
    }

    /**
     * The caller supplies the database, as HistoryEntry.visit does after its own lookup. An entry
     * without a positive row id, or whose row no longer exists, is inserted, reusing its id when
     * set. A throw skips setTransactionSuccessful, so endTransaction rolls back the batch.
     */
    public static void saveEntries(HistoryEntry[] entries, SQLiteDatabase db) {
        db.beginTransaction();
        try {
            for (int i = 0 ; i < entries.length ; i++) {
                HistoryEntry entry = entries[i];
                ContentValues values = new ContentValues();
                if (entry.getRowId() > 0) {
                    values.put("_id", entry.getRowId());
                }
                values.put("title", entry.getTitle());
                values.put("url", entry.getUrl());
                values.put("originalurl", entry.getOriginalUrl());
                values.put("lastaccesstime", entry.getLastAccessTime());
                values.put("visitedcount", entry.getVisitedCount());

                int updateCount = 0;
                if (entry.getRowId() > 0) {
                    updateCount = db.update("History", values, "_id=?", new String[] {"" + entry.getRowId()});
                }
                if (updateCount == 0) {
                    long rowId = db.insert("History", null, values);
                    if (rowId > 0) {
                        entry.setRowId(rowId);
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Throwable t) {
        }
        db.endTransaction();
    }

    /**
     * Returns null only if opening the database throws. Rows come in database order with no limit.
     */
    public static HistoryEntry[] loadEntries(Context context, String selection, String[] selectionArgs) {
        HistoryEntry[] entries = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
            entries = HistoryTable.queryEntries(db, selection, selectionArgs, null, null);
        } catch (Throwable t) {
        }
        return entries;
    }

    /**
     * Never returns null: a failure yields the entries read before it, possibly none. limit is an
     * SQL LIMIT string or null.
     */
    public static HistoryEntry[] queryEntries(SQLiteDatabase db, String selection, String[] selectionArgs, String orderBy, String limit) {
        List<HistoryEntry> list = new ArrayList<HistoryEntry>();
        Cursor cursor = null;
        try {
            cursor = db.query("History"
                    , COLUMNS, selection, selectionArgs, null, null, orderBy
                    , limit);
            // The loop runs by getCount, so an empty result gives an empty array.
            int count = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0 ; i < count ; i++) {
                HistoryEntry entry = new HistoryEntry();
                entry.setRowId(cursor.getLong(0));
                entry.setTitle(cursor.getString(1));
                entry.setUrl(cursor.getString(2));
                entry.setOriginalUrl(cursor.getString(3));
                entry.setLastAccessTime(cursor.getLong(4));
                entry.setVisitedCount(cursor.getInt(5));

                list.add(entry);

                cursor.moveToNext();
            }
        } catch (Exception e) {
        }
        try {
            cursor.close();
        } catch (Exception e) {
        }
        return list.toArray(new HistoryEntry[0]);
    }
}
