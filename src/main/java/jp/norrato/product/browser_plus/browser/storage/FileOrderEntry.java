/*
 * Keeps a stored display order of file paths for each type in the FileOrder table, read and
 * written through FileOrderTable; type 1 is used for Note paths and type 2 for Image paths. Every
 * lookup sorts by orderindex descending, so a higher index means an earlier position. applyOrder
 * passes the current paths to syncOrder, which saves any unknown paths and returns all paths in
 * stored order with the unknown ones first; applyOrder then rearranges the caller's array to
 * match. moveToPosition renumbers a whole type, while addPath, renamePath and removePath change
 * single entries.
 */
package jp.norrato.product.browser_plus.browser.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class FileOrderEntry {
    /**
     * Zero until the entry is saved; saveEntries inserts when this is not positive and stores the
     * new row id here.
     */
    private long rowId;
    private int type;
    private String path;
    /**
     * Higher values sort first; new entries take the current highest plus one.
     */
    private int orderIndex;
    /**
     * Handed to setStored on the matching Note or Image in applyOrder.
     */
    private boolean unreadFlag;

    /**
     * Loads the type's entries in display order and moves the one with this path to toIndex by
     * shifting the entries in between. It then renumbers all of them so that position i gets
     * length - i. Example: with [A, B, C, D], moving C to 0 gives [C, A, B, D] with indices 4, 3,
     * 2, 1. toIndex must lie in 0..length-1, and an unknown path changes nothing.
     */
    public static void moveToPosition(String path, int type, int toIndex, Context context) {
        FileOrderEntry[] entries = FileOrderTable.loadEntries(context, "type=?", new String[] {"" + type}, "orderindex DESC");
        FileOrderEntry targetEntry = null;
        int targetIndex = -1;
        for (int i = 0 ; i < entries.length ; i++) {
            if (entries[i].path.equals(path)) {
                targetEntry = entries[i];
                targetIndex = i;
                break;
            }
        }
        if (targetIndex >= 0) {
            if (targetIndex < toIndex) {
                for (int i = targetIndex ; i < toIndex ; i++) {
                    entries[i] = entries[i + 1];
                }
            } else {
                for (int i = targetIndex ; i > toIndex ; i--) {
                    entries[i] = entries[i - 1];
                }
            }
            entries[toIndex] = targetEntry;
            for (int i = 0 ; i < entries.length ; i++) {
                entries[i].orderIndex = entries.length - i;
            }
            FileOrderTable.saveEntries(entries, context);
        }
    }

    /**
     * Does nothing if the path is already stored for this type. Otherwise the new entry gets the
     * highest index plus one, fetched with limit "1", so it sorts first; it gets 1 when the type
     * has no entries.
     */
    public static void addPath(String path, int type, Context context) {
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
            FileOrderEntry[] entries = FileOrderTable.queryEntries(db, "type=? AND path=?", new String[] {"" + type, path}, "orderindex DESC", null);
            if (entries == null || entries.length <= 0) {
                int orderIndex = 1;
                entries = FileOrderTable.queryEntries(db, "type=?", new String[] {"" + type}, "orderindex DESC", "1");
                if (entries != null && entries.length > 0) {
                    orderIndex = entries[0].orderIndex + 1;
                }
                FileOrderEntry entry = new FileOrderEntry();
                entry.type = type;
                entry.path = path;
                entry.orderIndex = orderIndex;
                entry.unreadFlag = false;
                FileOrderTable.saveEntries(new FileOrderEntry[] { entry }, db);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Works on type 2 only and returns early when oldPath is not stored. Entries already stored
     * under newPath are deleted first, so the path is not listed twice. The first old entry then
     * takes newPath and keeps its row id and order index.
     */
    public static void renamePath(Image file, String newPath, Context context) {
        String oldPath = file.getFullPath();
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
            FileOrderEntry[] entries = FileOrderTable.queryEntries(db, "type=? AND path=?", new String[] {"2", oldPath}, "orderindex DESC", null);
            if (entries ==null || entries.length == 0) {
                return;
            }
            FileOrderEntry[] newEntries = FileOrderTable.queryEntries(db, "type=? AND path=?", new String[] {"2", newPath}, "orderindex DESC", null);
            if (newEntries != null && newEntries.length > 0) {
                for (FileOrderEntry newEntry : newEntries) {
                    FileOrderTable.deleteEntry(newEntry, db);
                }
            }

            entries[0].path = newPath;
            FileOrderTable.saveEntries(entries, db);
        } catch (Throwable t) {
        }
    }

    /**
     * Returns the paths in display order: paths with no stored entry come first, then stored paths
     * by descending index. Stored entries whose path is not in paths are skipped but kept.
     * Example: stored P(3), Q(2), R(1) and paths [Q, X, P, Y] give P, Q after the first loop. X
     * and Y are then each pushed to the front, giving [Y, X, P, Q], and are saved with indices 4
     * and 5. Returns null on any failure.
     */
    private static OrderSlot[] syncOrder(String[] paths, int type, Context context) {
        OrderSlot[] orderSlots = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
            String[] typeSelectionArgs = new String[] {"" + type};
            orderSlots = new OrderSlot[paths.length];
            boolean[] orderedMask = new boolean[paths.length];

            FileOrderEntry[] entries = FileOrderTable.queryEntries(db, "type=?", typeSelectionArgs, "orderindex DESC", null);
            int orderIndex = 1;
            if (entries.length > 0) {
                orderIndex = entries[0].orderIndex + 1;
            }
            int actualIndex = 0;
            for (FileOrderEntry entry :entries) {
                String path = entry.path;
                for (int i = 0 ; i < paths.length ; i++) {
                    // A path listed twice in paths is matched only at its first position; the
                    // later copy counts as new.
                    if (path.equals(paths[i])) {
                        orderSlots[actualIndex] = new OrderSlot(paths[i], entry.unreadFlag);
                        orderedMask[i] = true;
                        actualIndex++;
                        break;
                    }
                }
            }
            // paths not stored yet go to the front and get the next order indices
            List<FileOrderEntry> newEntryList = new ArrayList<FileOrderEntry>();
            for (int i = 0 ; i < paths.length ; i++) {
                if (orderedMask[i] == false) {
                    // Frees index 0 by shifting every slot right. While each path has filled at
                    // most one slot, the dropped last slot is still empty.
                    System.arraycopy(orderSlots, 0, orderSlots, 1, orderSlots.length - 1);
                    orderSlots[0] = new OrderSlot(paths[i]);
                    FileOrderEntry entry = new FileOrderEntry();
                    entry.type = type;
                    entry.path = paths[i];
                    entry.orderIndex = orderIndex++;
                    newEntryList.add(entry);
                }
            }

            if (newEntryList.size() > 0) {
                FileOrderEntry[] newEntries = newEntryList.toArray(new FileOrderEntry[0]);
                FileOrderTable.saveEntries(newEntries, db);
            }
        } catch (Throwable t) {
            orderSlots = null;
        }
        return orderSlots;
    }

    public static Note[] applyOrder(Note[] notes, Context context) {
        String[] paths = new String[notes.length];
        for (int i = 0 ; i < paths.length ; i++) {
            paths[i] = notes[i].getPath();
        }

        OrderSlot[] orderSlots = syncOrder(paths, 1, context);
        if (orderSlots != null) {
            Note[] ordered = new Note[notes.length];
            for (int i = 0 ; i < orderSlots.length ; i++) {
                String path = orderSlots[i].path;
                for (int k = 0 ; k < paths.length ; k++) {
                    if (paths[k] != null && path.equals(paths[k])) {
                        ordered[i] = notes[k];
                        ordered[i].setStored(orderSlots[i].unreadFlag);
                        // Clearing the matched path sends notes with equal paths to separate
                        // slots, instead of placing the same note twice.
                        paths[k] = null;
                        break;
                    }
                }
            }
            // If any position was left empty, the method keeps the input order rather than return
            // a gap.
            boolean hasError = false;
            for (Note note : ordered) {
                if (note == null) {
                    hasError = true;
                    break;
                }
            }
            if (hasError == false) {
                notes = ordered;
            }
        }
        return notes;
    }

    /**
     * Works like the Note version, but uses type 2 and each Image's full path.
     */
    public static Image[] applyOrder(Image[] files, Context context) {
        String[] paths = new String[files.length];
        for (int i = 0 ; i < paths.length ; i++) {
            paths[i] = files[i].getFullPath();
        }

        OrderSlot[] orderSlots = syncOrder(paths, 2, context);
        if (orderSlots != null) {
            Image[] ordered = new Image[files.length];
            for (int i = 0 ; i < orderSlots.length ; i++) {
                String path = orderSlots[i].path;
                for (int k = 0 ; k < paths.length ; k++) {
                    if (paths[k] != null && path.equals(paths[k])) {
                        ordered[i] = files[k];
                        ordered[i].setStored(orderSlots[i].unreadFlag);
                        paths[k] = null;
                        break;
                    }
                }
            }
            boolean hasError = false;
            for (Image note : ordered) {
                if (note == null) {
                    hasError = true;
                    break;
                }
            }
            if (hasError == false) {
                files = ordered;
            }
        }
        return files;
    }

    /**
     * Deletes each entry of this type with this path, one statement at a time. Other entries keep
     * their indices, which can leave a gap; addPath and syncOrder work from the highest index, so
     * they need no filling.
     */
    public static void removePath(String path, int type, Context context) {
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
            FileOrderEntry[] entries = FileOrderTable.queryEntries(db, "type=? AND path=?", new String[] {"" + type, path}, null, null);
            if (entries != null) {
                for (FileOrderEntry entry : entries) {
                    FileOrderTable.deleteEntry(entry, db);
                }
            }
        } catch (Throwable t) {
        }
    }

    public final long getRowId() {
        return rowId;
    }

    final void setType(int type) {
        this.type = type;
    }

    final void setRowId(long rowId) {
        this.rowId = rowId;
    }

    final void setPath(String path) {
        this.path = path;
    }

    public final void setUnreadFlag(boolean unreadFlag) {
        this.unreadFlag = unreadFlag;
    }

    public final int getType() {
        return type;
    }

    final void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public final String getPath() {
        return path;
    }

    public final int getOrderIndex() {
        return orderIndex;
    }

    public final boolean isUnreadFlag() {
        return unreadFlag;
    }
}
