/*
 * One path in display order, with the unread flag that applyOrder passes to setStored.
 */
package jp.norrato.product.browser_plus.browser.storage;

final class OrderSlot {
    String path;
    boolean unreadFlag;

    OrderSlot(String path) {
        this(path, false);
    }

    OrderSlot(String path, boolean unreadFlag) {
        this.path = path;
        this.unreadFlag = unreadFlag;
    }
}
