/*
 * Runnable that, when run, asks the held browser view to schedule its automatic hiding.
 */
package jp.norrato.product.browser_plus.browser;

final class BrowserUpdateTask implements Runnable {
    final BrowserView browserView;

    BrowserUpdateTask(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public final void run() {
        this.browserView.scheduleAutoHide();
    }
}
