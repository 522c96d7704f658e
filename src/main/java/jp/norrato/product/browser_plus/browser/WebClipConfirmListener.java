/*
 * Positive button handler for the web clip confirmation: creates web clips in the current tab's
 * web view from its web view client's resource URL list, then logs a CREATE_WEB_CLIP analytics
 * event.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.DialogInterface;
import jp.norrato.product.browser_plus.util.Analytics;

final class WebClipConfirmListener implements DialogInterface.OnClickListener
{
    final MenuActionListener parent;

    WebClipConfirmListener(MenuActionListener parent)
    {
        this.parent = parent;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        TabWindowView browser = parent.menu.browserView.getTabWindow();

        browser.getWebView().createWebClips(browser.getWebViewClient().getResUrlList());

        Analytics.logEvent("CREATE_WEB_CLIP", null);
    }
}
