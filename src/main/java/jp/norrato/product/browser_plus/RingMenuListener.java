package jp.norrato.product.browser_plus;

import android.view.View;

/**
 * Ring menu callbacks; onClose runs after the menu view is detached.
 */
public interface RingMenuListener {
	void onOpen();

	/**
	 * メニューのアイテムタッチ時のコールバック
	 * @param itemId     タッチされたメニュー
	 * @param itemView   タッチされたメニューのVIEW
	 */
	boolean onItemTouch(final int itemId, final View itemView);

	void onClose();
}
