/*
 * Callback that receives a single String, whose parameter is named url.
 */
package jp.norrato.product.browser_plus.share;

public interface StringCallback {
	void accept(String url);
}
