/*
 * Click handler that forwards any click to the menu's handleScrollOrTab call; the clicked view is
 * ignored.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;

final class ScrollOrTabClickListener implements View.OnClickListener
{
    final BrowserMenuView menu;

    ScrollOrTabClickListener(BrowserMenuView menu)
    {
        this.menu = menu;
    }

    public final void onClick(View v)
    {
        menu.handleScrollOrTab();
    }
}
