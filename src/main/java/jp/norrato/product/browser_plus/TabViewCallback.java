/*
 * Callback contract with separate notifications for a tab view being shown and being hidden.
 */
package jp.norrato.product.browser_plus;

public interface TabViewCallback {
	void onShow();
	void onHide();
}
