/*
 * Stores DownloadItem objects as rows of the Downloads table, in the database that
 * DatabaseHelper.getInstance provides. saveDownloads writes a batch in one transaction: it updates
 * rows by record id, or inserts them and writes the new id back to the item. loadDownloads opens
 * the database for reading and hands off to queryDownloads, which rebuilds items by reading
 * columns at fixed positions. Every database error is caught and dropped, so callers get no
 * change, null or a shorter result instead of an exception.
 */
package jp.norrato.product.browser_plus.browser.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence for download items in the Downloads table. Each column holds the value of the getter
 * saved into it in saveDownloads, which for some columns is not what the column name suggests, and
 * queryDownloads reads them back by position.
 */
public final class DownloadTable {
    /**
     * The order here fixes the cursor positions that queryDownloads reads, 0 for _id through 16
     * for type. Reordering or adding a name means changing those indices too.
     */
    private static final String[] COLUMNS = new String[] {
        "_id",
        "uri",
        "mimetype",
        "data",
        "control",
        "status",
        "lastmod",
        "notificationpackage",
        "notificationclass",
        "notificationextras",
        "cookie",
        "useragent",
        "totalbytes",
        "currentbytes",
        "title",
        "cache",
        "type",
    };

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table Downloads ("
                + "_id integer primary key autoincrement,uri text,mimetype text,data text,control text,status text,lastmod integer,notificationpackage text,notificationclass text,notificationextras text,cookie text,useragent text,totalbytes integer,currentbytes integer,title text,cache integer,type integer)");
    }

    /**
     * The record id goes straight into the where clause, so an id that matches no row deletes
     * nothing.
     */
    public static void deleteDownload(DownloadItem item, SQLiteDatabase db) {
        db.delete("Downloads", "_id=" + item.getRecordId(), null);
    }

    public static void saveDownloads(DownloadItem[] items, Context context) {
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
            db.beginTransaction();
            try {
                for (int i = 0 ; i < items.length ; i++) {
                    DownloadItem item = items[i];
                    ContentValues values = new ContentValues();
                    // Keeping _id in the values means that when the update below finds no row, the
                    // insert recreates the row under the same id. For example, an item with id 5
                    // whose row was deleted comes back as row 5.
                    if (item.getRecordId() > 0) {
                        values.put("_id", item.getRecordId());
                    }
                    values.put("uri", item.getUrl());
                    values.put("mimetype", item.getMimeType());
                    values.put("data", item.getPath());
                    values.put("control", item.getThumbnail());
                    values.put("status", item.getSource());
                    values.put("lastmod", item.getLastModified());
                    values.put("notificationpackage", item.getNotificationPackage());
                    values.put("notificationclass", item.getDescription());
                    values.put("notificationextras", item.getChecksum());
                    values.put("cookie", item.getCookie());
                    values.put("useragent", item.getUserAgent());
                    values.put("totalbytes", item.getTotalBytes());
                    values.put("currentbytes", item.getCurrentBytes());
                    values.put("title", item.getFileName());
                    // Stored as 1 or 0; queryDownloads turns any value above zero back into true.
                    values.put("cache", item.isVisible() ? 1 : 0);
                    values.put("type", item.getStatus());

                    int updateCount = 0;
                    if (item.getRecordId() > 0) {
                        updateCount = db.update("Downloads", values, "_id=?", new String[] {"" + item.getRecordId()});
                    }
                    // Reached for items that have no positive id, and for ids that no row matches.
                    if (updateCount == 0) {
                        long rowId = db.insert("Downloads", null, values);
                        // insert returns -1 on failure, and then the item keeps its previous id.
                        if (rowId > 0) {
                            item.setRecordId(rowId);
                        }
                    }
                }
                // Only reached when every item was written. A throw skips this line, and
                // endTransaction then rolls back the whole batch.
                db.setTransactionSuccessful();
            } catch (Throwable t) {
            }
            db.endTransaction();
        } catch (Throwable t) {
        }
    }

    /**
     * Returns null only when opening the database throws. A failing query instead gives an empty
     * or partial array from queryDownloads.
     */
    public static DownloadItem[] loadDownloads(Context context, String selection, String[] selectionArgs, String orderBy) {
        DownloadItem[] items = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
            items = DownloadTable.queryDownloads(db, selection, selectionArgs, orderBy);
        } catch (Throwable t) {
        }
        return items;
    }

    private static DownloadItem[] queryDownloads(SQLiteDatabase db, String selection, String[] selectionArgs, String orderBy) {
        List<DownloadItem> list = new ArrayList<DownloadItem>();
        Cursor cursor = null;
        try {
            cursor = db.query("Downloads", COLUMNS, selection, selectionArgs, null, null, orderBy, null);
            int count = cursor.getCount();
            // The loop is bounded by getCount, so an empty result simply skips it and the
            // moveToFirst and moveToNext results need no checks.
            cursor.moveToFirst();
            for (int i = 0 ; i < count ; i++) {
                DownloadItem item = new DownloadItem();
                item.setRecordId(cursor.getLong(0));
                item.setUrl(cursor.getString(1));
                item.setMimeType(cursor.getString(2));
                item.setPath(cursor.getString(3));
                item.setThumbnail(cursor.getString(4));
                item.setSource(cursor.getString(5));
                item.setLastModified(cursor.getLong(6));
                item.setNotificationPackage(cursor.getString(7));
                item.setDescription(cursor.getString(8));
                item.setChecksum(cursor.getString(9));
                item.setCookie(cursor.getString(10));
                item.setUserAgent(cursor.getString(11));
                item.setTotalBytes(cursor.getLong(12));
                item.setCurrentBytes(cursor.getLong(13));
                item.setFileName(cursor.getString(14));
                item.setVisible(cursor.getInt(15) > 0);
                item.setStatus(cursor.getInt(16));

                list.add(item);

                cursor.moveToNext();
            }
        } catch (Exception e) {
        }
        // Closes the cursor even after a read failure. If the query itself threw, cursor is null
        // and the resulting exception is ignored.
        try {
            cursor.close();
        } catch (Exception e) {
        }
        return list.toArray(new DownloadItem[0]);
    }
}
