package jp.norrato.product.browser_plus.menu;

import jp.norrato.product.browser_plus.browser.util.TextCallback;

/**
 * URL監視用リスナ
 */
final class UrlTextWatcher implements TextCallback {
    /**
     * 親インスタンス。
     */
    AddNewLinkToHomeActivity activity;

    /**
     * インスタンスを生成する。
     * @param activity 親インスタンス
     */
    UrlTextWatcher(AddNewLinkToHomeActivity activity) {
        this.activity = activity;
    }

    /**
     * テキスト変更時処理。
     * {@inheritDoc}
     */
    @Override
    public final void onMessage(CharSequence text) {
        String url = text.toString();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            activity.addButton.setEnabled(true);
        } else {
            activity.addButton.setEnabled(false);
        }
    }

}
