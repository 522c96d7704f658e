/*
 * Dialog button listener that cancels the load held by an SSL error through its handler, whatever
 * button index is reported.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslErrorCancelListener implements DialogInterface.OnClickListener {
    final BrowserWebViewClient client;
    private final SslErrorHandler handler;

    SslErrorCancelListener(BrowserWebViewClient client, SslErrorHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Cancelling stops the load instead of proceeding despite the error.
        handler.cancel();
    }
}
