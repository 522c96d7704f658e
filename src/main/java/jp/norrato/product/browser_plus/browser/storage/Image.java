/*
 * Represents each non-directory file in the images directory as an Image, and keeps one
 * FileOrderEntry per file under type code 2 so that listings follow a stored order. create, delete
 * and rename change the file and its order entry together, and the entry is touched only after the
 * file operation succeeds. list and moveTo return a fresh, ordered array built from the directory.
 * The stored flag is held only in memory; unstore also clears the unread flag on the matching
 * order entry.
 */
package jp.norrato.product.browser_plus.browser.storage;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.util.FileUtil;
import jp.norrato.product.browser_plus.browser.webview.WebViewBase;

/**
 * 画像ファイルのデータクラスです。
 *
 */
public final class Image {
    public static final String directory = WebViewBase.appDir + "images/";
    private String name;
    private File file;
    private boolean stored;

    public Image(File f) {
        file = f;
        name = f.getName();
    }

    /**
     * Only registers the file's path in the order table; nothing is written to disk here.
     */
    public static Image create(File f, Context c) {
        Image image = new Image(f);
        FileOrderEntry.addPath(image.getFullPath(), 2, c);
        return image;
    }

    /**
     * Builds a full list first, so the images directory is created if missing; the match is exact
     * and case-sensitive, and null means no listed file had that name.
     */
    public static Image findByName(String name, Context context) {
        Image[] images = list(context);
        for (Image image : images) {
            if (image.name.equals(name)) {
                return image;
            }
        }
        return null;
    }

    /**
     * The order entry is removed only when the file deletion reports success, so a refused or
     * failed delete leaves the listing unchanged.
     */
    public static boolean delete(Image current, Context c) {
        boolean result = FileUtil.deleteWithPrompt(c, current.file);
        if (result) {
            FileOrderEntry.removePath(current.getFullPath(), 2, c);
        }
        return result;
    }

    /**
     * The new name is placed in the same images directory; this object's name and file change only
     * after the rename succeeds and the order entry has been renamed.
     */
    public static boolean rename(Image current, String newName, Context c) {
        String newPath = Image.directory + newName;
        File newFile = new File(newPath);
        boolean result = FileUtil.renameWithPrompt(c, current.file, newFile);
        if (result) {
            FileOrderEntry.renamePath(current, newPath, c);
            current.name = newName;
            current.file = newFile;
        }
        return result;
    }

    /**
     * A null context skips FileOrderEntry.applyOrder, so the result keeps whatever order File.list
     * gives, which is not specified.
     */
    public static Image[] list(Context c) {
        File imageDir = new File(directory);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        Image[] images;
        // File.list returns null when the directory cannot be read, and that case yields an empty
        // array.
        String[] files = imageDir.list();
        if (files != null) {
            List<Image> imageList = new ArrayList<Image>();
            for (String filename : files) {
                File file = new File(Image.directory + filename);
                if (!file.isDirectory()) {
                    imageList.add(new Image(file));
                }
            }

            // 配列に変換する
            images = new Image[imageList.size()];
            imageList.toArray(images);

            if (c != null) {
                images = FileOrderEntry.applyOrder(images, c);
            }
        } else {
            images = new Image[0];
        }
        return images;
    }

    /**
     * Moves the entry to position in the stored order, then rebuilds and returns the whole list so
     * callers see the new order.
     */
    public static Image[] moveTo(Image moved, int position, Context c) {
        FileOrderEntry.moveToPosition(moved.getPath(), 2, position, c);
        return list(c);
    }

    public final String getName() {
        return name;
    }

    final void setStored(boolean stored) {
        this.stored = stored;
    }

    /**
     * Reads the time from disk on each call, so it follows later changes to the file.
     */
    public final long getLastModified() {
        return file.lastModified();
    }

    /**
     * Of the entries found for this path, only the one with the highest orderindex has its unread
     * flag cleared before all found entries are saved.
     */
    public final void unstore(Context c) {
        stored = false;
        FileOrderEntry[] found = FileOrderTable.loadEntries(c, "type=? AND path=?", new String[] { "2", getFullPath() }, "orderindex DESC");
        if (found != null && found.length > 0) {
            found[0].setUnreadFlag(false);
            FileOrderTable.saveEntries(found, c);
        }
    }

    public final String getPath() {
        return Image.directory + name;
    }

    public final File getFile() {
        return file;
    }

    /**
     * Returns the same string as getPath.
     */
    public final String getFullPath() {
        return Image.directory + name;
    }

    public final boolean isStored() {
        return stored;
    }
}
