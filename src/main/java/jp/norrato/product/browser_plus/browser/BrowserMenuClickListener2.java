package jp.norrato.product.browser_plus.browser;

import android.view.View;

final class BrowserMenuClickListener2 implements View.OnClickListener {
    final BrowserMenuView owner;

    BrowserMenuClickListener2(BrowserMenuView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Forwards every click on the attached view to scrollPageDown.
        owner.scrollPageDown();
    }
}
