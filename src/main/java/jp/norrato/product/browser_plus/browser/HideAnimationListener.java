/*
 * Finishes hiding the header menu once its animation ends, updating the browser view's flags and
 * visibility together.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener implements
		Animation.AnimationListener {
	final BrowserView browserView;

	/**
	 * Constructor
	 */
	HideAnimationListener(BrowserView parent) {
		browserView = parent;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// These steps wait for the end of the animation so the header stays drawn while it moves
		// out; requestLayout then reflows the view around the gone header and the shown padding.
		browserView.headerOpen = false;
		browserView.menuHead.setVisibility(View.GONE);
		browserView.bottomPadding.setVisibility(View.VISIBLE);
		browserView.menu.setButtonsClickable(true);
		browserView.markMenuClosed();
		browserView.requestLayout();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
