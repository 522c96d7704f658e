/*
 * Click handler that forwards any click to the menu's showTabSelect call; the clicked view is
 * ignored.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;

final class ShowTabSelectClickListener implements View.OnClickListener
{
    final BrowserMenuView menu;

    ShowTabSelectClickListener(BrowserMenuView menu)
    {
        this.menu = menu;
    }

    public final void onClick(View v)
    {
        menu.showTabSelect();
    }
}
