/*
 * Click handler that forwards any click to the menu's goBack call; the clicked view is ignored.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;

final class GoBackClickListener implements View.OnClickListener
{
    final BrowserMenuView menu;

    GoBackClickListener(BrowserMenuView menu)
    {
        this.menu = menu;
    }

    public final void onClick(View v)
    {
        menu.goBack();
    }
}
