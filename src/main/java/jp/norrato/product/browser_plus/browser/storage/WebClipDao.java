/*
 * Maps WebClip objects to rows of the WebClip table and back. COLUMNS fixes the read order, and
 * queryDatabase reads the cursor by those positions, so the array and the getter indexes must
 * change together. save upserts all fields and uses a positive clip id to find the existing row.
 * saveAll and query are the entry points that take a Context: they open the database through
 * DatabaseHelper and hide its failures. save, delete and queryDatabase work on a database the
 * caller already holds.
 */
package jp.norrato.product.browser_plus.browser.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class WebClipDao {
    /**
     * Order matters: queryDatabase reads index 0 as _id and index 7 as hash.
     */
    private static final String[] COLUMNS = new String[] {
        "_id",
        "title",
        "baseurl",
        "basepath",
        "date",
        "orderindex",
        "hashed",
        "hash",
    };

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table WebClip ("
                + "_id integer primary key autoincrement,title text,baseurl text,basepath text,date integer,orderindex integer,hashed integer,hash text)");
    }

    public static void delete(WebClip clip, SQLiteDatabase db) {
        // Deletes by id only; an id that matches no row deletes nothing.
        db.delete("WebClip", "_id=?", new String[] {"" + clip.getClipId()});
    }

    /**
     * Swallows every failure, including failing to open the database.
     */
    public static void saveAll(WebClip[] clips, Context context) {
        try {
            save(clips, DatabaseHelper.getInstance(context).getWritableDatabase());
        } catch (Throwable t) {
        }
    }

    /**
     * Upserts by _id (the clip id) inside one transaction. An exception rolls back the whole batch
     * and is not rethrown.
     */
    public static void save(WebClip[] clips, SQLiteDatabase db) {
        db.beginTransaction();
        try {
            for (int i = 0 ; i < clips.length ; i++) {
                WebClip clip = clips[i];
                ContentValues values = new ContentValues();
                // An id of 0 or below is left out, so on insert the autoincrement picks the id.
                if (clip.getClipId() > 0) {
                    values.put("_id", clip.getClipId());
                }
                values.put("title", clip.getTitle());
                values.put("baseurl", clip.getBaseUrl());
                values.put("basepath", clip.getBasePath());
                values.put("date", clip.getDate());
                values.put("orderindex", clip.getOrder());
                // Stored as 1 or 0; queryDatabase reads any value above 0 as true.
                values.put("hashed", clip.isHashed() ? 1 : 0);
                values.put("hash", clip.getHash());

                int updateCount = 0;
                // Example: a clip with id 7 whose row is gone updates 0 rows, so it is inserted
                // again with _id 7, because values still carries that id.
                if (clip.getClipId() > 0) {
                    updateCount = db.update("WebClip", values, "_id=?", new String[] {"" + clip.getClipId()});
                }
                // No row updated means the clip is new, so it is inserted and the row id written
                // back.
                if (updateCount == 0) {
                    long rowId = db.insert("WebClip", null, values);
                    // insert returns -1 on failure, and the clip then keeps its old id.
                    if (rowId > 0) {
                        clip.setClipId(rowId);
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Throwable t) {
        }
        // Commits only if setTransactionSuccessful was reached; otherwise none of the batch's
        // writes remain.
        db.endTransaction();
    }

    /**
     * Returns an empty array when the database cannot be opened.
     */
    public static WebClip[] query(Context context, String selection, String[] selectionArgs, String orderBy, String limit) {
        // Starts empty, so a failure anywhere below still returns an array and never null.
        WebClip[] clips = new WebClip[0];
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
            clips = queryDatabase(db, selection, selectionArgs, orderBy, limit);
        } catch (Throwable t) {
        }
        return clips;
    }

    /**
     * Returns the rows read before any failure, and an empty array if the query itself fails.
     */
    public static WebClip[] queryDatabase(SQLiteDatabase db, String selection, String[] selectionArgs, String orderBy, String limit) {
        List<WebClip> list = new ArrayList<WebClip>();
        Cursor cursor = null;
        try {
            cursor = db.query("WebClip"
                    , COLUMNS, selection, selectionArgs, null, null, orderBy
                    , limit);
            int count = cursor.getCount();
            // moveToFirst and the count-bounded loop visit each row once; with zero rows the loop
            // body never runs.
            cursor.moveToFirst();
            for (int i = 0 ; i < count ; i++) {
                WebClip clip = new WebClip();
                clip.setClipId(cursor.getLong(0));
                clip.setTitle(cursor.getString(1));
                clip.setBaseUrl(cursor.getString(2));
                clip.setBasePath(cursor.getString(3));
                clip.setDate(cursor.getLong(4));
                clip.setOrder(cursor.getInt(5));
                clip.setHashed(cursor.getInt(6) > 0);
                clip.setHash(cursor.getString(7));

                list.add(clip);

                cursor.moveToNext();
            }
        } catch (Exception e) {
        }
        // Closed outside the reading try, so the rows already read are returned even when close
        // fails.
        try {
            cursor.close();
        } catch (Exception e) {
        }
        return list.toArray(new WebClip[0]);
    }
}
