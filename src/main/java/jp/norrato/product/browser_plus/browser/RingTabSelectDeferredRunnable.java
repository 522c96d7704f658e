/*
 * Posted after the hide animation of the last tab; running it closes the menu of the ring tab
 * selector through the hide listener's owner.
 */
package jp.norrato.product.browser_plus.browser;

final class RingTabSelectDeferredRunnable implements Runnable {
    final RingTabSelectHideListener owner;

    RingTabSelectDeferredRunnable(RingTabSelectHideListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.owner.closeMenu();
    }
}
