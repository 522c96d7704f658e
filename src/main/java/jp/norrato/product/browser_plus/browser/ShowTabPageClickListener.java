/*
 * Click handler that forwards any click to the menu's showTabPage call; the clicked view is
 * ignored.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;

final class ShowTabPageClickListener implements View.OnClickListener
{
    final BrowserMenuView menu;

    ShowTabPageClickListener(BrowserMenuView menu)
    {
        this.menu = menu;
    }

    public final void onClick(View v)
    {
        menu.showTabPage();
    }
}
