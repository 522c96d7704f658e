/*
 * Callback that FileRenameDialog's flow invokes with the chosen file name, without its directory.
 */
package jp.norrato.product.browser_plus.menu;

public interface FileNameListener {

	void onNameSelected(final String filename);
}
