/*
 * Delayed end step of the snapshot grow animation: it removes the shared menu overlay through
 * BrowserMenuView.
 */
package jp.norrato.product.browser_plus.browser;

final class MenuScreenshotEndRunnable implements Runnable
{
    final MenuScreenshotAnimListener parent;

    MenuScreenshotEndRunnable(MenuScreenshotAnimListener parent)
    {
        this.parent = parent;
    }

    public final void run()
    {
        BrowserMenuView.removeOverlay();
    }
}
