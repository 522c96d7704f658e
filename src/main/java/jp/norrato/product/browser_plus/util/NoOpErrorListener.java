package jp.norrato.product.browser_plus.util;

/**
 * エラー応答リスナ（エラーでも何もしない）
 */
final class NoOpErrorListener implements com.android.volley.w {
    /**
     * オーナー
     */
    final HtmlImageGetter owner;

    NoOpErrorListener(HtmlImageGetter set_owner) {
        owner = set_owner;
    }

    @Override
    public final void a(com.android.volley.ac error) {
    }
}
