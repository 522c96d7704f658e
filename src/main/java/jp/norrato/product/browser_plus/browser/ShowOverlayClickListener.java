package jp.norrato.product.browser_plus.browser;

import android.view.View;

/**
 * Click listener that asks the menu to open a launcher tab, animated.
 */
final class ShowOverlayClickListener implements View.OnClickListener
{
    final BrowserMenuView menu;

    ShowOverlayClickListener(BrowserMenuView menu)
    {
        this.menu = menu;
    }

    public final void onClick(View v)
    {
        menu.openTabAnimated();
    }
}
