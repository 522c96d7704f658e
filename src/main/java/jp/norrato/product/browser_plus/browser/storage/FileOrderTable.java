/*
 * Maps FileOrderEntry objects to rows of the FileOrder table. saveEntries writes a batch in one
 * transaction, updating rows by row id or inserting them and storing the new id on the entry.
 * queryEntries reads rows back by column position, with optional ordering and limit, and
 * loadEntries opens a readable database for it.
 */
package jp.norrato.product.browser_plus.browser.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class FileOrderTable {
    /**
     * Positions 0 to 4 here are the indices queryEntries reads; keep the two in step.
     */
    private static final String[] COLUMNS = new String[] {
        "_id",
        "type",
        "path",
        "orderindex",
        "unreadflag",
    };

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table FileOrder ("
                + "_id integer primary key autoincrement,type integer,path text,orderindex integer,unreadflag integer)");
    }

    public static void deleteEntry(FileOrderEntry entry, SQLiteDatabase db) {
        db.delete("FileOrder", "_id=" + entry.getRowId(), null);
    }

    /**
     * A failure to open the database is ignored, and nothing is saved.
     */
    public static void saveEntries(FileOrderEntry[] entries, Context context) {
        try {
            saveEntries(entries, DatabaseHelper.getInstance(context).getWritableDatabase());
        } catch (Throwable t) {
        }
    }

    /**
     * Takes the caller's database, so FileOrderEntry methods can query and save on one connection.
     * An entry with no positive row id, or whose row is gone, is inserted, reusing its id when
     * set. Any throw skips setTransactionSuccessful, so endTransaction rolls back the batch.
     */
    public static void saveEntries(FileOrderEntry[] entries, SQLiteDatabase db) {
        db.beginTransaction();
        try {
            for (int i = 0 ; i < entries.length ; i++) {
                FileOrderEntry entry = entries[i];
                ContentValues values = new ContentValues();
                if (entry.getRowId() > 0) {
                    values.put("_id", entry.getRowId());
                }
                values.put("type", entry.getType());
                values.put("path", entry.getPath());
                values.put("orderindex", entry.getOrderIndex());
                values.put("unreadflag", entry.isUnreadFlag() ? 1 : 0);

                int updateCount = 0;
                if (entry.getRowId() > 0) {
                    updateCount = db.update("FileOrder", values, "_id=?", new String[] {"" + entry.getRowId()});
                }
                if (updateCount == 0) {
                    long rowId = db.insert("FileOrder", null, values);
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
     * Returns null only if opening the database throws.
     */
    public static FileOrderEntry[] loadEntries(Context context, String selection, String[] selectionArgs, String orderBy) {
        FileOrderEntry[] entries = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
            entries = FileOrderTable.queryEntries(db, selection, selectionArgs, orderBy, null);
        } catch (Throwable t) {
        }
        return entries;
    }

    /**
     * limit is an SQL LIMIT string such as "1", or null for all rows. This method never returns
     * null: a failure yields the entries read so far, possibly none.
     */
    public static FileOrderEntry[] queryEntries(SQLiteDatabase db, String selection, String[] selectionArgs, String orderBy, String limit) {
        List<FileOrderEntry> list = new ArrayList<FileOrderEntry>();
        Cursor cursor = null;
        try {
            cursor = db.query("FileOrder"
                    , COLUMNS, selection, selectionArgs, null, null, orderBy
                    , limit);
            int count = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0 ; i < count ; i++) {
                FileOrderEntry entry = new FileOrderEntry();
                entry.setRowId(cursor.getLong(0));
                entry.setType(cursor.getInt(1));
                entry.setPath(cursor.getString(2));
                entry.setOrderIndex(cursor.getInt(3));
                // Any stored value above zero counts as set.
                entry.setUnreadFlag(cursor.getInt(4) > 0);

                list.add(entry);

                cursor.moveToNext();
            }
        } catch (Exception e) {
        }
        try {
            cursor.close();
        } catch (Exception e) {
        }
        return list.toArray(new FileOrderEntry[0]);
    }
}
