/*
 * Delayed final step of the snapshot shrink: it removes the shared menu overlay through
 * BrowserMenuView once the snapshot is hidden.
 */
package jp.norrato.product.browser_plus.browser;

final class MenuScreenshotShrinkEndRunnable implements Runnable
{
    final MenuScreenshotShrinkAnimListener parent;

    MenuScreenshotShrinkEndRunnable(MenuScreenshotShrinkAnimListener parent)
    {
        this.parent = parent;
    }

    public final void run()
    {
        BrowserMenuView.removeOverlay();
    }
}
