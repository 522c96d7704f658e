/*
 * Intercepts a JavaScript alert on the creator's WebView, uses the alert message as the clip name,
 * and hands it to a background write task.
 */
package jp.norrato.product.browser_plus.browser.util;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * JavaScriptからの応答を受け取る
 */
final class WebClipAlertClient extends WebChromeClient {

    private final WebChromeClient originalClient;

    final WebClipCreator creator;

    /**
     * コンストラクタ
     *
     * @param creator WebClipCreator
     * @param originalClient 内部WebChromeClient
     */
    WebClipAlertClient(final WebClipCreator creator,
        final WebChromeClient originalClient) {
        this.creator = creator;
        this.originalClient = originalClient;
    }

    @Override
    public boolean onJsAlert(final WebView view, final String url,
        final String message, final JsResult result) {
        // The previous client is put back first, so later alerts reach it and this interception
        // runs once.
        creator.webView.setWebChromeClient(originalClient);
        new WebClipWriteTask(this, message).execute();
        // Cancelling closes the alert without showing a dialog, and returning true marks it as
        // handled.
        result.cancel();
        return true;
    }
}
