/*
 * Dialog button listener for an HTTP authentication prompt: it reads the user name and password
 * from the two fields, saves them in the WebView's credential store under the host and realm, and
 * then answers the pending request with the same pair.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.EditText;

final class HttpAuthLoginListener implements DialogInterface.OnClickListener {
    final BrowserWebViewClient client;
    private final HttpAuthHandler handler;
    private final EditText passwordField;
    private final WebView webView;
    private final String host;
    private final EditText userNameField;
    private final String realm;

    HttpAuthLoginListener(BrowserWebViewClient client, WebView webView, String host, String realm, EditText userNameField, EditText passwordField, HttpAuthHandler handler) {
        this.client = client;
        this.webView = webView;
        this.host = host;
        this.realm = realm;
        this.userNameField = userNameField;
        this.passwordField = passwordField;
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Saved before proceeding, so the pair can later be read back from the WebView for this
        // host and realm.
        webView.setHttpAuthUsernamePassword(host, realm, userNameField.getText().toString(), passwordField.getText().toString());
        handler.proceed(userNameField.getText().toString(), passwordField.getText().toString());
    }
}
