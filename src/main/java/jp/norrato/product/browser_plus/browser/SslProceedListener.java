/*
 * Lets a load continue past an SSL error when the user confirms in the SSL error dialog; the
 * dialog and button arguments are not used.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * <p>SSL エラーの場合に SSL エラーを許可します</p>
 */
final class SslProceedListener implements DialogInterface.OnClickListener {
    final BrowserWebViewClient webViewClient;
    private final SslErrorHandler handler;

    SslProceedListener (BrowserWebViewClient browserwebviewclient, SslErrorHandler sslerrorhandler) {
        webViewClient = browserwebviewclient;
        handler = sslerrorhandler;
    }

    public final void onClick (DialogInterface dialogInterface, int i) {
        handler.proceed();
    }
}
