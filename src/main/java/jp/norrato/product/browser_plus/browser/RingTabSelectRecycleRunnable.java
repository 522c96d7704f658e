/*
 * Runs after the fade delay: it dismisses the selector first, then recycles the bitmap, then tells
 * the listener, if one is set, that the selector closed.
 */
package jp.norrato.product.browser_plus.browser;

import android.graphics.Bitmap;

final class RingTabSelectRecycleRunnable implements Runnable {
    final RingTabSelectFadeListener owner;
    private final Bitmap bitmap;

    RingTabSelectRecycleRunnable(RingTabSelectFadeListener owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        owner.owner.dismiss();
        // Once recycled, the bitmap can no longer be drawn.
        bitmap.recycle();
        if (owner.owner.getListener() != null) {
            owner.owner.getListener().onClose();
        }
    }
}
