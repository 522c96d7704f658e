/*
 * Confirm handler for the web clip delete dialog. The update broadcast and the "removed" toast
 * happen only when delete reports success; on failure nothing visible happens.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;
import android.widget.Toast;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.WebClip;

final class WebClipRemoveListener implements DialogInterface.OnClickListener {
    private final WebClip webClip;
    final WebClipMenuAdapter menu;

    WebClipRemoveListener(WebClipMenuAdapter menu,
            WebClip webClip) {
        this.menu = menu;
        this.webClip = webClip;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.webClip.delete(this.menu.getContext())) {
            BrowserBroadcastReceiver.sendUpdateWebClip(this.menu.getContext());
            Toast.makeText(this.menu.getContext(), R.string.menu_webclip_removed,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
