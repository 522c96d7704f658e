package jp.norrato.product.browser_plus.menu;

/**
 * タッチコールバック
 */
public interface TouchCallback {

    /**
     * タッチ時コールバック。
     */
    void onTouchDown();
}
