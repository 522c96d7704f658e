package jp.norrato.product.browser_plus.browser;

/**
 * When run, passes the given view to BrowserView.access$7400.
 */
final class BrowserDelayedTask implements Runnable {
    final BrowserView browserView;

    BrowserDelayedTask(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public final void run() {
        BrowserView.access$7400(this.browserView);
    }
}
