package jp.norrato.product.browser_plus.browser.util;

/**
 * 汎用コールバック
 */
public interface Callback {
    /**
     * 処理完了の通知
     */
    void onComplete();
}
