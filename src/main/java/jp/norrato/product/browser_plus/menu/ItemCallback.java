/*
 * Receives, through onItemAction, the item an action applies to.
 */
package jp.norrato.product.browser_plus.menu;

public interface ItemCallback {

    void onItemAction(Object item);
}
