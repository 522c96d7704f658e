/*
 * Runnable that refreshes the tab window's capture when it runs, for posting to a handler.
 */
package jp.norrato.product.browser_plus.browser;

final class TabWindowPostRunnable implements Runnable {
    final TabWindowView owner;

    TabWindowPostRunnable(TabWindowView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.updateCapture();
    }
}
