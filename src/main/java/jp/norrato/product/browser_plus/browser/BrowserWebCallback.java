package jp.norrato.product.browser_plus.browser;

import android.webkit.WebView;

/**
 * Callbacks for the end of a text selection, web view readiness, page progress, page start, new
 * windows, and the about:launcher and about:gallery commands.
 */
public interface BrowserWebCallback
{
    void onSelectionDone();

    void onWebViewReady(WebView webView);

    void onProgressChanged(WebView view, int newProgress);

    void onPageStarted(String url);

    boolean onCreateWindow(WebView.WebViewTransport webviewTransport);

    void onLauncherRequested();

    void onGalleryRequested();
}
