/*
 * Volley error listener for HtmlImageGetter image requests that ignores every failure, leaving the
 * image's placeholder with nothing to draw.
 */
package jp.norrato.product.browser_plus.util;

/**
 * エラー応答リスナ（エラーでも何もしない）
 */
final class NoOpErrorListener implements com.android.volley.Response.ErrorListener {
    /**
     * オーナー
     */
    final HtmlImageGetter owner;

    NoOpErrorListener(HtmlImageGetter set_owner) {
        owner = set_owner;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
    }
}
