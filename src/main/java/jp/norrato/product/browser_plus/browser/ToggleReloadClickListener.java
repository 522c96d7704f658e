/*
 * Click handler that forwards any click to the menu's toggleReload call; the clicked view is
 * ignored.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;

final class ToggleReloadClickListener implements View.OnClickListener
{
    final BrowserMenuView menu;

    ToggleReloadClickListener(BrowserMenuView menu)
    {
        this.menu = menu;
    }

    public final void onClick(View v)
    {
        menu.toggleReload();
    }
}
