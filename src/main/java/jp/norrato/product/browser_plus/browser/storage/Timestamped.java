/*
 * Declares one accessor returning a timestamp as a long.
 */
package jp.norrato.product.browser_plus.browser.storage;

public interface Timestamped {
	long getTimestamp();
}
