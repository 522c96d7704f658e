/*
 * When the fade animation ends, posts a runnable 50 ms later that dismisses the selector, recycles
 * the captured bitmap and notifies the close listener.
 */
package jp.norrato.product.browser_plus.browser;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.animation.Animation;

final class RingTabSelectFadeListener implements Animation.AnimationListener {
    final RingTabSelectView owner;
    private final Bitmap bitmap;

    RingTabSelectFadeListener(RingTabSelectView owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // new Handler() binds to the looper of the thread running this callback.
        new Handler().postDelayed(new RingTabSelectRecycleRunnable(this, bitmap), 50);
    }
}
