/*
 * Runnable that, when run, zooms the ring tab selector in on the tab index captured at
 * construction.
 */
package jp.norrato.product.browser_plus.browser;

final class RingTabSelectDelayedRunnable implements Runnable {
    final RingTabSelectView owner;
    private final int index;

    RingTabSelectDelayedRunnable(RingTabSelectView owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        owner.zoomInTab(index);
    }
}
