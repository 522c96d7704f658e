package jp.norrato.product.browser_plus.browser.util;

/**
 * 文字列付きコールバック
 */
public interface TextCallback {
    /**
     * メッセージの通知
     * 
     * @param message メッセージ
     */
    void onMessage(CharSequence message);

}
