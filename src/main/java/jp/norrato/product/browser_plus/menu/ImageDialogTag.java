/*
 * Marker interface with no members; ImageViewDialog implements it.
 */
package jp.norrato.product.browser_plus.menu;

public interface ImageDialogTag {

}
