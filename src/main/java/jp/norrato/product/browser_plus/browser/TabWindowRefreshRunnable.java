package jp.norrato.product.browser_plus.browser;

final class TabWindowRefreshRunnable implements Runnable {
    final TabWindowView owner;

    TabWindowRefreshRunnable(TabWindowView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Reports a content tap to the browser view when run.
        owner.browserView.onContentTapped();
    }
}
