/*
 * Negative-button handler for the web clip delete dialog. Its body is empty, so cancelling leaves
 * the clip as it is.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;

final class WebClipDeleteCancelListener implements DialogInterface.OnClickListener {
    final WebClipMenuAdapter menu;

    WebClipDeleteCancelListener(WebClipMenuAdapter menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
