/*
 * Click handler that forwards any click to the menu's goForward call; the clicked view is ignored.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;

final class GoForwardClickListener implements View.OnClickListener
{
    final BrowserMenuView menu;

    GoForwardClickListener(BrowserMenuView menu)
    {
        this.menu = menu;
    }

    public final void onClick(View v)
    {
        menu.goForward();
    }
}
