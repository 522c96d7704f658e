/*
 * Animation listener whose three callbacks all do nothing; it keeps a browser view reference but
 * never reads it, so attaching it adds no behaviour.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.animation.Animation;

final class EmptyAnimationListener implements Animation.AnimationListener {
    final BrowserView browserView;

    EmptyAnimationListener(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
