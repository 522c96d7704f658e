package jp.norrato.product.browser_plus.browser;

/**
 * When run, updates the browser view's notification state.
 */
final class BrowserDelayedTask implements Runnable {
    final BrowserView browserView;

    BrowserDelayedTask(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public final void run() {
        this.browserView.updateNotificationState();
    }
}
