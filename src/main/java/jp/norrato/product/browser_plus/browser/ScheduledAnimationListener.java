/*
 * When the animation it listens to ends, re-enables the menu buttons and posts the browser view's
 * auto-hide task on its handler to run 2000 ms later.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.animation.Animation;

final class ScheduledAnimationListener implements
		Animation.AnimationListener {
	final BrowserView browserView;

	ScheduledAnimationListener(BrowserView parent) {
		browserView = parent;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		browserView.menu.setButtonsClickable(true);
		browserView.handler.postDelayed(browserView.autoHideTask, 2000);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
