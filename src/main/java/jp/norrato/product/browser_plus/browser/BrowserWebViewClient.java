package jp.norrato.product.browser_plus.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.preference.PreferenceManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.util.HostUtil;
import jp.norrato.product.browser_plus.browser.util.UrlUtil;
import jp.norrato.product.browser_plus.browser.webview.WebViewBase;

/**
 * <p>WebViewClientをブラウザ向けにカスタマイズするクラスです</p>
 */
public final class BrowserWebViewClient extends WebViewClient {
    private BrowserWebCallback eventHandler;
    private Context context;
    /**
     * Holds the URLs passed to onLoadResource since the last onPageStarted, in arrival order and
     * with duplicates kept.
     */
    private List<String> resUrls = new ArrayList<String>();

    public BrowserWebViewClient(BrowserWebCallback ev, Context context) {
        this.eventHandler = ev;
        this.context = context;
    }

    /**
     *HTTP認証ダイアログを表示する
     *
     */
    private void showHttpAuthDialog(final WebView webview, final HttpAuthHandler handler, final String host, String realm) {
        // The dialog title is the page URL, and the dialog uses the WebView's context rather than
        // the client's.
        String title = webview.getUrl();
        BrowserDialog browserdialog = new BrowserDialog(webview.getContext());
        browserdialog.setTitle(title);
        browserdialog.setContentLayout(R.layout.http_auth_dialog);
        EditText viewUser = (EditText) browserdialog.findViewById(R.id.http_auth_dialog_user);
        EditText viewPassword = (EditText) browserdialog.findViewById(R.id.http_auth_dialog_password);
        // The login listener reads both text fields when clicked, together with host and realm;
        // the cancel listener only needs the handler.
        browserdialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.http_auth_dialog_positive, new HttpAuthLoginListener(this, webview, host, realm, viewUser, viewPassword, handler));
        browserdialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.http_auth_dialog_negative, new HttpAuthCancelListener(this, handler));
        browserdialog.show();
    }

    /**
     * クラス内にあるオブジェクト保持の参照を解除します
     */
    public final void destroy() {
        // Call this only when the client will get no more events, since the preference lookups in
        // onPageStarted and shouldOverrideUrlLoading use the context cleared here.
        eventHandler  = null;
        resUrls.clear();
        context = null;
    }

    /**
     * webview のリソース リストを取得します
     *
     *@return List<String>
     */
    public final List<String> getResUrlList() {
        // Returns the live list itself, so its contents change as later resources load, and it is
        // emptied on the next page start.
        return resUrls;
    }

    public final void onLoadResource(WebView webview, String url) {
        resUrls.add(url);
        super.onLoadResource(webview, url);
    }

    public final void onPageFinished(WebView webview, String url) {
        super.onPageFinished(webview, url);
        if (eventHandler != null)
            eventHandler.onWebViewReady(webview);
        if (webview instanceof WebViewBase)
            ((WebViewBase)webview).scheduleThumbnailCapture();
    }

    public final void onPageStarted(WebView webview, String url, Bitmap favicon) {
        super.onPageStarted(webview, url, favicon);

        Boolean isJSEnabled = null;
        // file: pages always run without JavaScript; other pages follow pref_content_javascript,
        // which defaults to on. shouldOverrideUrlLoading applies the same rule, so it holds
        // however the load began.
        if (url.startsWith("file:")) {
            webview.getSettings().setJavaScriptEnabled(false);
        } else {
            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
            isJSEnabled = sharedpreferences.getBoolean("pref_content_javascript", true);
            webview.getSettings().setJavaScriptEnabled(isJSEnabled);
        }
        if (eventHandler != null)
            eventHandler.onPageStarted(url);

        // Empties the list after the handler call, so it holds only resources of the page now
        // starting.
        this.resUrls.removeAll(this.resUrls);
    }

    public final void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
        // ホストが見つからない場合は www. を付けて再読み込みします
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_FILE_NOT_FOUND) {
            try {
                URL uri = new URL(failingUrl);
                if (HostUtil.getHostType(uri.getHost()) == 1 && (uri.getPath().equals("") || uri.getPath().equals("/"))) {
                    webview.loadUrl((new StringBuilder(String.valueOf(uri.getProtocol()))).append("://www.").append(uri.getHost()).append("/").toString());
                    // Returning here skips clearing the thumbnail listener and the default error
                    // handling, because the retry starts a new load.
                    return;
                }
            } catch (MalformedURLException mue) {}
        }

        if (webview instanceof WebViewBase)
            ((WebViewBase)webview).clearThumbnailListener();
        super.onReceivedError(webview, errorCode, description, failingUrl);
    }

    public final void onReceivedHttpAuthRequest(WebView webview, HttpAuthHandler httpauthhandler, String host, String realm) {
        String username = null;
        String password = null;

        // Stored credentials are used only when the handler allows it and the WebView returns
        // exactly two strings, both non-null; anything else leads to the dialog.
        if (httpauthhandler.useHttpAuthUsernamePassword() && webview != null) {
            String[] credentials = webview.getHttpAuthUsernamePassword(host, realm);
            if (credentials != null && credentials.length == 2) {
                username = credentials[0];
                password = credentials[1];
            }
        }

        if (username != null && password != null) {
            httpauthhandler.proceed(username, password);
        } else {
            showHttpAuthDialog(webview, httpauthhandler, host, realm);
        }
    }

    public final void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror) {
        // Every SSL error is put to the user; no decision is stored, so each error raises a new
        // dialog.
        BrowserDialog browserdialog = new BrowserDialog(webview.getContext());
        browserdialog.setTitle(R.string.ssl_error_dialog_title);
        browserdialog.setMessageResource(R.string.ssl_error_dialog_message);
        browserdialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.ssl_error_dialog_positive, new SslProceedListener(this, sslerrorhandler));
        browserdialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.ssl_error_dialog_negative, new SslErrorCancelListener(this, sslerrorhandler));
        browserdialog.show();
    }

    public final boolean shouldOverrideUrlLoading(WebView webview, String url) {

        Boolean isJSEnabled = null;
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        if (url.startsWith("file:")) {
            webview.getSettings().setJavaScriptEnabled(false);
        } else {
            isJSEnabled = sharedpreferences.getBoolean("pref_content_javascript", true);
            webview.getSettings().setJavaScriptEnabled(isJSEnabled);
        }

        // A null user agent makes WebSettings fall back to its default, so leaving desktop mode
        // restores it on the next navigation. The bookmarklet prefix wins over pref_desktop_mode.
        String ua = null;
        if (url.startsWith("http://pinterest.com/pin/create/bookmarklet/")) {
            ua = "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US) AppleWebKit/534.16 (KHTML, like Gecko) Chrome/10.0.648.151 Safari/534.16";
        } else if (sharedpreferences.getBoolean("pref_desktop_mode", false)) {
            ua = "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_8; ja_jp) AppleWebKit/533.21.1 (KHTML, like Gecko) Version/5.0.5 Safari/533.21.1";
        }
        webview.getSettings().setUserAgentString(ua);

        // The about:launcher and about:gallery URLs are consumed and passed to the handler;
        // about:blank, and any URL UrlUtil does not mark as external, stay in the WebView.
        if (url.equals("about:launcher")) {
            eventHandler.onLauncherRequested();
            return true;
        }
        if (url.equals("about:gallery")) {
            eventHandler.onGalleryRequested();
            return true;
        }
        if (url.equals("about:blank")) {
            return false;
        }

        if (!UrlUtil.isExternalAppUrl(url, this.context)) {
            return false;
        }
        Intent intent = null;
        try {
            // External URLs are parsed as intent: URIs. If that fails, or the context is not an
            // Activity, the WebView tries to load the URL itself.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            return false;
        }
        if (!(this.context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;

        // 対応するアプリがない場合はマーケットでパッケージを検索します
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            String pname = intent.getPackage();
            // Without a package name there is nothing to search the market for, so the WebView
            // keeps the URL.
            if (pname != null) {
                Uri uri = Uri.parse("market://search?q=pname:"+pname);
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                marketIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                try {
                    activity.startActivity(marketIntent);
                } catch (ActivityNotFoundException ex) {
                    return false;
                }
                marketIntent.putExtra("from_jbplus", true);
                return true;
            } else {
                return false;
            }
        }
        // Adding BROWSABLE and clearing the component and selector lets the intent resolve only to
        // activities that accept browsable links, not to a component named in the URL.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        // Intents carry a selector from API 15 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            intent.setSelector(null);
        }
        intent.putExtra("from_jbplus", true);
        try {
            // requestCode -1 asks for no result. startActivityIfNeeded returns false when this
            // activity itself would be the target, and the URL is then loaded in the WebView.
            if (activity.startActivityIfNeeded(intent, -1)) {
                return true;
            }
        } catch (ActivityNotFoundException ex) {
            return false;
        }

        return false;
    }
}
