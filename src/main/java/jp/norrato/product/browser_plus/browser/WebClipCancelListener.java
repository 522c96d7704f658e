/*
 * Negative button handler for the web clip confirmation dialog; it takes no action, so declining
 * creates no clips.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.DialogInterface;

final class WebClipCancelListener implements DialogInterface.OnClickListener
{
    final MenuActionListener parent;

    WebClipCancelListener(MenuActionListener parent)
    {
        this.parent = parent;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
