/*
 * When the animation it listens to ends, switches the browser menu to full screen; start and
 * repeat events are ignored.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.animation.Animation;

final class ShowAnimationListener implements
		Animation.AnimationListener {
	final BrowserView browserView;

	ShowAnimationListener(BrowserView parent) {
		browserView = parent;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		browserView.menu.setFullScreen(true);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
