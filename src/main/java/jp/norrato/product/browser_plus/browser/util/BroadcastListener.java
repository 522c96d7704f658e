package jp.norrato.product.browser_plus.browser.util;

/**
 * DialogParentView からの通知を受けるダイアログ
 */
public interface BroadcastListener {
    /**
     * ダイアログの内容を作り直す
     */
    void refreshView();
}
