/*
 * On click, checks the active network and dismisses the notification only when a network exists
 * and is connected; otherwise the notification stays shown.
 */
package jp.norrato.product.browser_plus.browser;

import android.net.NetworkInfo;
import android.view.View;

final class NetworkCheckClickListener implements View.OnClickListener {
    final NotificationView owner;

    NetworkCheckClickListener(NotificationView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        NetworkInfo info = owner.connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            owner.dismiss();
        }
    }
}
