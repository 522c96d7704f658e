/*
 * Click listener that forwards every click, whatever view sent it, to the held menu view's back
 * handling.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;

final class BrowserMenuClickListener implements View.OnClickListener {
    final BrowserMenuView menuView;

    BrowserMenuClickListener(BrowserMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public final void onClick(View v) {
        this.menuView.handleBack();
    }
}
