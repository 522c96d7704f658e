/*
 * Click handler that forwards any click to the menu's showAddressBar call; the clicked view is
 * ignored.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;

final class ShowAddressBarClickListener implements View.OnClickListener
{
    final BrowserMenuView menu;

    ShowAddressBarClickListener(BrowserMenuView menu)
    {
        this.menu = menu;
    }

    public final void onClick(View v)
    {
        menu.showAddressBar();
    }
}
