/*
 * Holds the web clip, image and note arrays found by CrossSearchLoadTask in the background and
 * read by its onPostExecute. The byte constructor ignores its argument.
 */
package jp.norrato.product.browser_plus.menu;

import jp.norrato.product.browser_plus.browser.storage.Image;
import jp.norrato.product.browser_plus.browser.storage.Note;
import jp.norrato.product.browser_plus.browser.storage.WebClip;

final class CrossSearchData {
    Image[] images;
    WebClip[] webClips;
    Note[] notes;
    final CrossSearchListView owner;

    CrossSearchData(CrossSearchListView crossSearchListView) {
        this.owner = crossSearchListView;
    }

    CrossSearchData(CrossSearchListView crossSearchListView, byte marker) {
        this(crossSearchListView);
    }
}
