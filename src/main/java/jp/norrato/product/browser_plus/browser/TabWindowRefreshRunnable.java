package jp.norrato.product.browser_plus.browser;

final class TabWindowRefreshRunnable implements Runnable {
    final TabWindowView owner;

    TabWindowRefreshRunnable(TabWindowView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // A content tap shows or hides the full-screen menu.
        owner.browserView.toggleMenu();
    }
}
