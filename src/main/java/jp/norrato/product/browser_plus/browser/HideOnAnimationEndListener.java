/*
 * Animation listener that sets the browser view's shadow to GONE once an animation ends, so it
 * stops drawing and takes no layout space; start and repeat are ignored.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;
import android.view.animation.Animation;

final class HideOnAnimationEndListener implements Animation.AnimationListener {
    final BrowserView browserView;

    HideOnAnimationEndListener(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.browserView.shadow.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
