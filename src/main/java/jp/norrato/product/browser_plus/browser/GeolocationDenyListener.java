/*
 * Answers a geolocation prompt with deny; ticking the dialog's checkbox makes the denial retained
 * for the origin.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.widget.CheckBox;

/**
 * <p>位置情報アクセスダイアログ内で「禁止」が選択されると呼び出されます</p>
 *
 * **********************************************************/
final class GeolocationDenyListener  implements DialogInterface.OnClickListener {
    final BrowserChromeClient chromeClient;
    private final GeolocationPermissions.Callback callback;
    private final CheckBox rememberCheckBox;
    private final String origin;

    GeolocationDenyListener (BrowserChromeClient browserchromeclient, String s, GeolocationPermissions.Callback callback1, CheckBox checkbox) {
        chromeClient = browserchromeclient;
        origin = s;
        callback = callback1;
        rememberCheckBox = checkbox;
    }

    public final void onClick (DialogInterface dialogInterface, int i) {
        chromeClient.geolocationPermissionsShowPrompt(origin, callback);
        // Follows the same order as the allow path: default prompt handling through the chrome
        // client first, then the callback with allow set to false.
        callback.invoke(origin, false, rememberCheckBox.isChecked());
    }
}
