/*
 * Dialog button listener that cancels the pending HTTP authentication request through its handler,
 * whatever button index is reported.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

final class HttpAuthCancelListener implements DialogInterface.OnClickListener {
    final BrowserWebViewClient client;
    private final HttpAuthHandler handler;

    HttpAuthCancelListener(BrowserWebViewClient client, HttpAuthHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Cancelling ends the request instead of leaving it waiting for credentials.
        handler.cancel();
    }
}
