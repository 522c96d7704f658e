package jp.norrato.product.browser_plus.browser;

import android.webkit.WebView;

/**
 * Callbacks for the back key, web view readiness, page progress and title, new windows, close and
 * reload.
 */
public interface BrowserWebCallback
{
    void onBackKey();

    void onWebViewReady(WebView webView);

    void onProgressChanged(WebView view, int newProgress);

    void onTitleChanged(String title);

    boolean onCreateWindow(WebView.WebViewTransport webviewTransport);

    void onClose();

    void onReload();
}
