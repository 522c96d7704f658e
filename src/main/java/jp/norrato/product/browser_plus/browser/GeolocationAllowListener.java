/*
 * Answers a geolocation prompt with allow, remembering the answer for the origin only when the
 * dialog's checkbox is ticked.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.widget.CheckBox;

/**
 * <p>位置情報アクセスダイアログ内で「許可」が選択されると呼び出されます</p>
 *
 * *********************************************************/
final class GeolocationAllowListener implements android.content.DialogInterface.OnClickListener {
    final BrowserChromeClient chromeClient;
    private final GeolocationPermissions.Callback callback;
    private final CheckBox rememberCheckBox;
    private final String origin;

    GeolocationAllowListener (BrowserChromeClient browserchromeclient, String s, GeolocationPermissions.Callback callback1, CheckBox checkbox) {
        chromeClient = browserchromeclient;
        origin = s;
        callback = callback1;
        rememberCheckBox = checkbox;
    }

    public final void onClick (DialogInterface dialogInterface, int i) {
        // First lets the chrome client run WebChromeClient's default prompt handling, then grants
        // the origin; the checkbox is read at click time, not when the dialog was built.
        chromeClient.geolocationPermissionsShowPrompt(origin, callback);
        callback.invoke(origin, true, rememberCheckBox.isChecked());
    }
}
