package jp.norrato.product.browser_plus.browser;

import android.view.View;

/**
 * Click listener that asks the menu to close the current tab, animated.
 */
final class CaptureSnapshotClickListener implements View.OnClickListener
{
    final BrowserMenuView menu;

    CaptureSnapshotClickListener(BrowserMenuView menu)
    {
        this.menu = menu;
    }

    public final void onClick(View v)
    {
        menu.closeTabAnimated();
    }
}
