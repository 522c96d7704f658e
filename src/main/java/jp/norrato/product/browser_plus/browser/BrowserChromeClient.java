/*
 * Adapts WebView chrome events for the browser. Window creation, progress and text selection go to
 * the BrowserWebCallback, while full-screen views and file choosing go to the hosting
 * BrowserPlusActivity. Geolocation requests are answered from a preference or through a
 * BrowserDialog whose GeolocationAllowListener and GeolocationDenyListener call back into
 * geolocationPermissionsShowPrompt before answering the WebView callback. The context given at
 * construction supplies resources, preferences and inflation, and is checked for being the
 * activity. onProgressChanged and onCreateWindow tolerate a null handler.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;

import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;

/**
 * <p>WebChromeClientをブラウザ向けにカスタマイズするクラスです</p>
 */
public final class BrowserChromeClient extends WebChromeClient {
    private Bitmap defaultVideoPoster;
    private BrowserWebCallback eventHandler;
    private Context context;

    /**
     * <p>BrowserChromeClientのコンストラクタです</p>
     *
     *@param ev イベントハンドラ
     *@param context コンテキスト
     */
    public BrowserChromeClient(BrowserWebCallback ev, Context context) {
        this.eventHandler = ev;
        this.context = context;
    }

    /**
     *<p>位置情報の許可ダイアログを表示する</p>
     *
     *@param origin　オリジン
     *@param callback コールバック
     */
    private void showGeolocationPermissionsDialog(final String origin, final GeolocationPermissions.Callback callback) {
        // The checkbox is looked up only after setContentLayout has inflated the geolocation
        // layout into the dialog. Both button listeners read its state at click time, so the tick
        // decides whether the answer is kept for the origin.
        BrowserDialog browserdialog = new BrowserDialog(context);
        browserdialog.setTitle(R.string.geolocation_permissions_dialog_title);
        browserdialog.setMessageResource(R.string.geolocation_permissions_dialog_message);
        browserdialog.setContentLayout(R.layout.geolocation_permissions_dialog);
        CheckBox checkbox = (CheckBox) browserdialog.findViewById(R.id.geolocationpermissions_dialog_remember);
        browserdialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.geolocation_permissions_dialog_positive, new GeolocationAllowListener(this, origin, callback, checkbox));
        browserdialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.geolocation_permissions_dialog_negative, new GeolocationDenyListener(this, origin, callback, checkbox));
        browserdialog.show();
    }

    /**
     * 位置情報の許可を表示する
     */
    public final void geolocationPermissionsShowPrompt(String origin, android.webkit.GeolocationPermissions.Callback callback) {
        // Runs WebChromeClient's default prompt handling; the allow and deny listeners call this
        // before invoking the callback themselves.
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    public final Bitmap getDefaultVideoPoster() {
        // The first call decodes the drawable and caches it in the field; every later call returns
        // that same Bitmap.
        if (defaultVideoPoster == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            defaultVideoPoster = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_video_poster);
        }
        return defaultVideoPoster;
    }

    public final View getVideoLoadingProgressView() {
        // A new view is inflated on every call, with no parent.
        return LayoutInflater.from(context).inflate(R.layout.video_loading_progress, null);
    }

    public final boolean onCreateWindow(WebView webview, boolean isDialog, boolean isUserGesture, Message resultMsg) {

        /* webview 要求を処理します */
        Object obj = resultMsg.obj;
        // Only a WebViewTransport can carry the new WebView back. The handler receives it before
        // sendToTarget, so what it sets on the transport is what the message delivers; returning
        // true reports the window as created. Without a handler or transport, the default
        // behaviour applies.
        if(obj instanceof android.webkit.WebView.WebViewTransport) {
            WebView.WebViewTransport transport = (android.webkit.WebView.WebViewTransport) obj;
            if (eventHandler != null) {
                eventHandler.onCreateWindow(transport);
                resultMsg.sendToTarget();
                return true;
            }
        }

        return super.onCreateWindow(webview, isDialog, isUserGesture, resultMsg);
    }

    public final void onGeolocationPermissionsShowPrompt(String origin, android.webkit.GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);

        // Geolocation is on unless pref_privacy_enable_geolocation has been turned off; when it is
        // off, the origin is denied at once without remembering the answer.
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean geolocationEnabled = sharedpreferences.getBoolean("pref_privacy_enable_geolocation", true);
        if (geolocationEnabled) {
            showGeolocationPermissionsDialog(origin, callback);
        } else {
            callback.invoke(origin, false, false);
        }
    }

    public final boolean onJsAlert(WebView webview, String url, String message, JsResult jsresult) {
        return super.onJsAlert(webview, url, message, jsresult);
    }

    public final void onProgressChanged(WebView webview, int newProgress) {
        if (eventHandler != null)
            eventHandler.onProgressChanged(webview, newProgress);
    }

    public final void onSelectionDone(WebView webview) {
        eventHandler.onSelectionDone();
    }

    public final void onShowCustomView(View view, CustomViewCallback customviewcallback) {
        // Full-screen custom views and file choosing work only when the context is a
        // BrowserPlusActivity; otherwise the request is dropped here and its callback is not used.
        if (context instanceof BrowserPlusActivity)
            ((BrowserPlusActivity)context).showCustomView(view, customviewcallback);
    }

    public final void openFileChooser(ValueCallback<Uri> valuecallback) {
        // Without an accept type, any MIME type is offered.
        openFileChooser(valuecallback, "*/*");
    }

    public final void openFileChooser(ValueCallback<Uri> valuecallback, String acceptType) {
        if (context instanceof BrowserPlusActivity)
            ((BrowserPlusActivity)context).openFileChooser(valuecallback, acceptType);
    }
}
