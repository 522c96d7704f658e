/*
 * Callbacks for when a search panel opens and closes.
 */
package jp.norrato.product.browser_plus.menu;

public interface SearchPanelListener {

	public void onOpen();
	public void onClose();

}
