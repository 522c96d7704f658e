/*
 * Holds clip entries and looks them up by name, so contains and indexOf accept either an entry or
 * a plain string and compare it with each entry's name.
 */
package jp.norrato.product.browser_plus.browser.util;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * WebClipリスト
 */
final class WebClipList extends ArrayList<WebClipEntry> {

    final WebClipCreator creator;

    /**
     * コンストラクタ
     *
     * @param creator WebClipCreator
     */
    WebClipList(final WebClipCreator creator) {
        this.creator = creator;
    }

    /**
     * パッケージ内から生成するためのコンストラクタ
     *
     * @param creator WebClipCreator
     * @param unused 未使用
     */
    WebClipList(final WebClipCreator creator, final byte unused) {
        // The byte argument is ignored.
        this(creator);
    }

    @Override
    public boolean contains(final Object object) {
        if (object instanceof WebClipEntry) {
            Iterator<WebClipEntry> iterator = iterator();
            // The loop stops at the first entry whose name matches; on an empty list it returns
            // false at once.
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
            } while (!iterator.next().name.equals(((WebClipEntry) object).name));
            return true;
        }
        if (object instanceof String) {
            Iterator<WebClipEntry> iterator = iterator();
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
            } while (!iterator.next().name.equals((String) object));
            return true;
        }

        // Any other type, including null, returns false.
        return false;
    }

    @Override
    public int indexOf(final Object object) {
        int index;
        if (object instanceof String) {
            // Returns the index of the first entry with that name, so entries that share a name
            // later in the list are never found.
            for (index = 0; index < this.size(); index++) {
                if (this.get(index).name.equals(object)) {
                    return index;
                }
            }
        }

        // A string with no matching name ends up here and gets -1, because a String never equals
        // an entry; other objects use the entries' equals.
        return super.indexOf(object);
    }
}
