/*
 * Click handler that closes the menus of the browser's main view, and does nothing while that main
 * view is still null.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;

// ボタンを押したとき
final class BrowserViewButtonListener implements View.OnClickListener
{
    final BrowserView browser;

    BrowserViewButtonListener(BrowserView browser)
    {
        this.browser = browser;
    }

    public final void onClick(View v)
    {
        if(browser.mainView != null)
        {
            browser.mainView.closeMenus();
        }
    }
}
