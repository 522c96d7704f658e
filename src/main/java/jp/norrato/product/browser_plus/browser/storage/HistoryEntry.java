/*
 * Records page visits in the History table, keeping one row per url that visit updates in place
 * with the latest title, original url, access time and visit count. Reads go through
 * HistoryTable.queryEntries, either with a raw selection or with a time window ordered newest
 * first. Removal works on one entry or on the whole table. formatLastAccessTime renders the access
 * time as a clock time for today and as a date otherwise.
 */
package jp.norrato.product.browser_plus.browser.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

public final class HistoryEntry implements Timestamped {
    private long rowId;
    private String title;
    private String url;
    private String originalUrl;
    private long lastAccessTime;
    private int visitedCount;

    /**
     * Used by HistoryTable.queryEntries, which fills the fields through the setters.
     */
    HistoryEntry() {
    }

    /**
     * Leaves rowId and visitedCount at 0, so the first save inserts a row and visit raises the
     * count to 1.
     */
    private HistoryEntry(String title, String url) {
        this.title = title;
        this.url = url;
    }

    /**
     * ページ訪問履歴の記録を行う。
     * @return このページに対応するHistoryEntry
     */
    public static HistoryEntry visit(String title, String url, String originalUrl, Context context) {
        HistoryEntry entry = null;

        long current = System.currentTimeMillis();
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        HistoryEntry[] entries = HistoryTable.queryEntries(db, "url=?", new String[] {url}, null, null);

        // A null or whitespace-only title falls back to the url.
        if (title == null || title.trim().length() == 0) {
            title = url;
        }

        if (url != null) {
            if (entries.length == 0) {
                entry = new HistoryEntry(title, url);
            } else {
                // If several rows share the url, only the first one returned is updated.
                entry = entries[0];
                entry.title = title;
                entry.url = url;
            }
            entry.originalUrl = originalUrl;
            entry.lastAccessTime = current;
            // For an existing row this adds one to the stored count; a url seen 3 times is saved
            // with 4.
            entry.visitedCount++;

            HistoryTable.saveEntries(new HistoryEntry[] {entry}, db);
        }
        // Null when url is null; nothing is saved then.
        return entry;
    }

    /**
     * 履歴の消去を行う。
     */
    public static void clearHistory(Context context) {
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
            db.delete("History", null, null);
        } catch (Throwable t) {
        }
    }

    /**
     * 指定の履歴エントリを削除する。
     * @param entry 削除対象
     */
    public static void deleteEntry(HistoryEntry entry, Context context) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        HistoryTable.deleteEntry(entry, db);
    }

    /**
     * 時間範囲を指定して履歴検索を行う。
     * @return 検索結果（降順にソートされる）
     */
    public static HistoryEntry[] queryByTimeRange(long start, long end, Context context) {
        // A bound that is zero or negative is left open, and with both open the selection stays
        // null and every row is returned. Example: start 1000 and end 0 give "lastaccesstime >=
        // 1000". With both set, the window includes start and excludes end.
        String selection = null;
        if (start > 0 || end > 0) {
            if (start > 0 && end > 0) {
                selection = "lastaccesstime >= " + start + " AND lastaccesstime < " + end;
            } else if (start > 0) {
                selection = "lastaccesstime >= " + start;
            } else if (end > 0) {
                selection = "lastaccesstime < " + end;
            }
        }
        return query(selection, "lastaccesstime DESC", context);
    }

    /**
     * 現在の履歴から指定の条件でクエリを行う。
     * @param selection where SQL ("?"アクセスは不可)
     * @param orderBy order by SQL
     * @return 検索結果
     */
    public static HistoryEntry[] query(String selection, String orderBy, Context context) {
        return HistoryTable.queryEntries(DatabaseHelper.getInstance(context).getWritableDatabase(), selection, null, orderBy, null);
    }

    /**
     * 最終訪問日時のフォーマットされた文字列表現を返す。
     * 1. 訪問日時が現在の年月日と等しければ hh:mm 形式
     * 2. それ以外の場合は、yyyy/mm/dd 形式
     * @return フォーマットされた文字列
     */
    public final String formatLastAccessTime() {
        // Both dates come from Calendar in the default time zone. MONTH counts from 0, hence the
        // +1 on each side.
        Calendar current = Calendar.getInstance();
        int year = current.get(Calendar.YEAR);
        int month = current.get(Calendar.MONTH) + 1;
        int day = current.get(Calendar.DAY_OF_MONTH);

        String date = null;

        current = Calendar.getInstance();
        current.setTimeInMillis(lastAccessTime);
        if (year == current.get(Calendar.YEAR)
                && month == current.get(Calendar.MONTH) + 1
                && day == current.get(Calendar.DAY_OF_MONTH)) {
            date = String.format("%1$02d:%2$02d", current.get(Calendar.HOUR_OF_DAY), current.get(Calendar.MINUTE));
        } else {
            date = String.format("%1$04d/%2$02d/%3$02d", current.get(Calendar.YEAR), current.get(Calendar.MONTH) + 1, current.get(Calendar.DAY_OF_MONTH));
        }
        return date;
    }

    public final long getRowId() {
        return rowId;
    }

    final void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public final String getTitle() {
        return title;
    }

    final void setTitle(String title) {
        this.title = title;
    }

    public final String getUrl() {
        return url;
    }

    final void setUrl(String url) {
        this.url = url;
    }

    public final String getOriginalUrl() {
        return originalUrl;
    }

    final void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public final long getLastAccessTime() {
        return lastAccessTime;
    }

    final void setLastAccessTime(long lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    public final int getVisitedCount() {
        return visitedCount;
    }

    final void setVisitedCount(int visitedCount) {
        this.visitedCount = visitedCount;
    }

    /**
     * Timestamped users see the last access time.
     */
    @Override
    public final long getTimestamp() {
        return lastAccessTime;
    }
}
