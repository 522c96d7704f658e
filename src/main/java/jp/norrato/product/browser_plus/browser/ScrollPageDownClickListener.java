/*
 * Lets any view trigger BrowserMenuView.scrollPageDown through the standard click interface; the
 * owner is fixed at construction.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;

final class ScrollPageDownClickListener implements View.OnClickListener {
    final BrowserMenuView owner;

    ScrollPageDownClickListener(BrowserMenuView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Forwards every click on the attached view to scrollPageDown.
        owner.scrollPageDown();
    }
}
