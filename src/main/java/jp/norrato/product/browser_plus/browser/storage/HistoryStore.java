/*
 * Creates the WebSearchHistory table and appends search keywords to it, each HistoryItem becoming
 * one row with an autoincrement _id. save inserts into the table without creating it, so
 * createTable must have run on the database first. Rows are only added here; nothing in this class
 * reads or removes them.
 */
package jp.norrato.product.browser_plus.browser.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import jp.norrato.product.browser_plus.browser.history.HistoryItem;

/**
 * Keywords of web searches, in the table WebSearchHistory.
 */
public final class HistoryStore {
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table WebSearchHistory ("
                + "_id integer primary key autoincrement,keyword text,time integer)");
    }

    /**
     * Adds the items in one transaction. Any failure, including failing to open the database,
     * rolls back the batch and is not rethrown.
     */
    public static void save(HistoryItem[] items, Context context) {
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
            db.beginTransaction();
            try {
                for (HistoryItem item : items) {
                    // A fresh ContentValues for each item, so no column carries over from one row
                    // to the next.
                    ContentValues values = new ContentValues();
                    values.put("keyword", item.getKeyword());
                    values.put("time", item.getTime());
                    db.insert("WebSearchHistory", null, values);
                }
                // insert reports a failed row by returning -1 rather than by throwing, so such a
                // row is skipped and the others still commit.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Throwable t) {
        }
    }
}
