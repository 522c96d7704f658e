package jp.norrato.product.browser_plus;

import android.content.Intent;

/**
 * Callback that receives an action string together with its Intent.
 */
public interface IntentCallback {
	/**
	 * Intentを受け取るインタフェースです。
	 * 
	 * @param action
	 *            アクション
	 * @param data
	 *            データ領域
	 */
	void onResult(String action, Intent data);
}
