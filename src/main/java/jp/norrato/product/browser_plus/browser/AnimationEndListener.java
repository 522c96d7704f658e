/*
 * When the animation it listens to ends, marks the given browser view's header as open and shows
 * its menu head; start and repeat events do nothing.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;
import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
	final BrowserView view;

	AnimationEndListener(final BrowserView view) {
		this.view = view;
	}

    @Override
    public final void onAnimationEnd(Animation animation) {
        view.headerOpen = true;
        view.menuHead.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
