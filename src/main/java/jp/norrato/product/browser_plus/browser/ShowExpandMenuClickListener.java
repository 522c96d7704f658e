/*
 * Click handler that forwards any click to the menu's showExpandMenu call; the clicked view is
 * ignored.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;

final class ShowExpandMenuClickListener implements View.OnClickListener
{
    final BrowserMenuView menu;

    ShowExpandMenuClickListener(BrowserMenuView menu)
    {
        this.menu = menu;
    }

    public final void onClick(View v)
    {
        menu.showExpandMenu();
    }
}
