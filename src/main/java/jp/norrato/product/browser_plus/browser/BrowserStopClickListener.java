/*
 * Click listener that asks the browser view's main view to close its menus, ignoring which view
 * was clicked.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;

import jp.norrato.product.browser_plus.BrowserMainView;

final class BrowserStopClickListener implements View.OnClickListener {
    final BrowserView browserView;

    BrowserStopClickListener(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public final void onClick(View v) {
        final BrowserMainView mainView = this.browserView.mainView;
        // mainView may be unset; the click then does nothing.
        if (mainView != null)
            mainView.closeMenus();
    }
}
