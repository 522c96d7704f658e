/*
 * Click handler that forwards any click to the menu's closeWindow call, whichever view was
 * clicked.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;

final class CloseWindowClickListener implements View.OnClickListener
{
    final BrowserMenuView menu;

    CloseWindowClickListener(BrowserMenuView menu)
    {
        this.menu = menu;
    }

    public final void onClick(View v)
    {
        menu.closeWindow();
    }
}
